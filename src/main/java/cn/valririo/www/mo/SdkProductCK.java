package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * One product counted in a stock check (盘点) at the till: the product (uid), its category
 * (syncUid), the cloud plan and participant it is counted for (null for a local check, -1 for a
 * zero check) and the quantity counted.
 */
public class SdkProductCK {
    private final long uid;
    private final long syncUid;
    private final Long planUid;
    private final Long participantUid;
    private final BigDecimal qty;

    public SdkProductCK(long uid, long syncUid, Long planUid, Long participantUid, BigDecimal qty) {
        this.uid = uid;
        this.syncUid = syncUid;
        this.planUid = planUid;
        this.participantUid = participantUid;
        this.qty = qty;
    }

    public long getUid() {
        return uid;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public Long getPlanUid() {
        return planUid;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public BigDecimal getQty() {
        return qty;
    }
}
