/*
 * A read-only view of three values, since the class defines getters only. The two int fields
 * default to zero and the String defaults to null unless filled by deserialization or reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPosShowCustomCodeRule implements Serializable {
    private int useType;
    private int showCodeForPos;
    private String promotionCouponUserIdUids;

    public int getUseType() {
        return useType;
    }

    public int getShowCodeForPos() {
        return showCodeForPos;
    }

    public String getPromotionCouponUserIdUids() {
        return promotionCouponUserIdUids;
    }

}
