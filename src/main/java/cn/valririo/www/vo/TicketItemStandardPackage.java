package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemStandardPackage implements Serializable {
    private BigDecimal qty;
    private long promotionRuleUid;
    private long uid;
    private long groupBatchUId;
    private BigDecimal price;

    public BigDecimal getQty() {
        return qty;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public BigDecimal getPrice() {
        return price;
    }

}
