/*
 * Holds one charge rule's settings: a required amount, a reward count, and gift amount, point,
 * coupon, pass product and card rule values. There are no setters or constructor arguments, so the
 * private fields can only be filled by reflection, as a JSON mapper does.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ChargeRule {
    private String chargeShoppingCardRuleName;
    private int chargeType;
    private BigDecimal giftAmount;
    /**
     * The long uid fields read 0 when never filled, while the BigDecimal and String fields read
     * null.
     */
    private long giftCouponUid;
    private long giftPassProductUid;
    private BigDecimal giftPoint;
    private String giftShoppingCardRuleName;
    private int giftType;
    private BigDecimal requireAmount;
    private int rewardTimes;
    /**
     * Unlike the other numeric fields this is a boxed Integer, so it is null when absent and
     * throws if unboxed unchecked.
     */
    private Integer ruleType;

    public String getChargeShoppingCardRuleName() {
        return chargeShoppingCardRuleName;
    }

    public int getChargeType() {
        return chargeType;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public long getGiftCouponUid() {
        return giftCouponUid;
    }

    public long getGiftPassProductUid() {
        return giftPassProductUid;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public String getGiftShoppingCardRuleName() {
        return giftShoppingCardRuleName;
    }

    public int getGiftType() {
        return giftType;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    public Integer getRuleType() {
        return ruleType;
    }
}
