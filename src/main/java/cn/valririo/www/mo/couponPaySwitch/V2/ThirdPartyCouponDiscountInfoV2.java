package cn.valririo.www.mo.couponPaySwitch.V2;

public class ThirdPartyCouponDiscountInfoV2 {
    private Long promotionComboGroupBatchUid;

    public Long getPromotionComboGroupBatchUid() {
        return promotionComboGroupBatchUid;
    }

    public void setPromotionComboGroupBatchUid(Long promotionComboGroupBatchUid) {
        this.promotionComboGroupBatchUid = promotionComboGroupBatchUid;
    }
}
