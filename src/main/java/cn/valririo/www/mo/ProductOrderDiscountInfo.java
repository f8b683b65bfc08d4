package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

/**
 * The discounts of a web order, as its discountInfo JSON holds them: the activities that cut the
 * price (shipping-fee ones among them) and the cash coupons the buyer paid with.
 */
public class ProductOrderDiscountInfo {
    private List<DiscountDetail> discountDetails;
    private List<CashCouponPayItem> cashCouponPayItems;

    public List<DiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public List<CashCouponPayItem> getCashCouponPayItems() {
        return cashCouponPayItems;
    }

    /** One discount activity of the order and what it took off. */
    public static class DiscountDetail {
        private int activityType;
        private String activityName;
        private Long promotionRuleUid;
        private int discountTimes = 1;
        private BigDecimal discountAmount = BigDecimal.ZERO;

        public int getActivityType() {
            return activityType;
        }

        public String getActivityName() {
            return activityName;
        }

        public Long getPromotionRuleUid() {
            return promotionRuleUid;
        }

        public int getDiscountTimes() {
            return discountTimes;
        }

        public BigDecimal getDiscountAmount() {
            return discountAmount;
        }
    }

    /** A cash coupon used on the order: its face value, the part used and the part left over. */
    public static class CashCouponPayItem {
        private BigDecimal cashCouponAmount;
        private BigDecimal cashCouponUnUseAmount;
        private BigDecimal cashCouponUseAmount;

        public BigDecimal getCashCouponAmount() {
            return cashCouponAmount;
        }

        public BigDecimal getCashCouponUnUseAmount() {
            return cashCouponUnUseAmount;
        }

        public BigDecimal getCashCouponUseAmount() {
            return cashCouponUseAmount;
        }
    }
}
