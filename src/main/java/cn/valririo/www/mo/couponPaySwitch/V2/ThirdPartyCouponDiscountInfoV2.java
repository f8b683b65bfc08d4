/*
 * Holds the Long uids of a promotion combo group and of its batch; only the batch uid has a
 * setter, so code can read the group uid but cannot assign it.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

public class ThirdPartyCouponDiscountInfoV2 {
    private Long promotionComboGroupUid;
    private Long promotionComboGroupBatchUid;

    public Long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public Long getPromotionComboGroupBatchUid() {
        return promotionComboGroupBatchUid;
    }

    public void setPromotionComboGroupBatchUid(Long promotionComboGroupBatchUid) {
        this.promotionComboGroupBatchUid = promotionComboGroupBatchUid;
    }
}
