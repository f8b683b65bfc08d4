package cn.valririo.www.hostclient.objects;

/** A coupon a pending (hung) order uses: the order's uid and the coupon as JSON (an SdkPromotionCoupon). */
public class PendingOrderCouponCost {
    private long pendingOrderUid;
    private String promotionCouponStr;

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public String getPromotionCouponStr() {
        return promotionCouponStr;
    }

    public void setPromotionCouponStr(String promotionCouponStr) {
        this.promotionCouponStr = promotionCouponStr;
    }
}
