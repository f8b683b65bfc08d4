/*
 * Carries one gift item of a charge rule: ids tying it to a user and a rule, gift amount and
 * points with their rates, uids of a gift coupon, shopping card rule and pass product, and int
 * codes for gift type and reward type, cycle and times. The class exposes setters but no getters,
 * so stored values are read only through field access such as serialization.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncChargeRuleGiftItem implements Serializable {
    private int userId;
    private long uid;
    private long chargeRuleUid;
    /**
     * Amounts, points and rates are BigDecimal so values stay exact; each stays null until set.
     */
    private BigDecimal giftAmount;
    private BigDecimal giftPoint;
    /**
     * The three gift uids are primitive longs, so an unset one reads 0 rather than null.
     */
    private long giftCouponUid;
    private int giftType;
    private int rewardType;
    private int rewardCycle;
    private int rewardTimes;
    private long giftShoppingCardRuleUid;
    private long giftPassProductUid;
    private BigDecimal giftAmountRate;
    private BigDecimal giftPointRate;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setChargeRuleUid(long chargeRuleUid) {
        this.chargeRuleUid = chargeRuleUid;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public void setGiftCouponUid(long giftCouponUid) {
        this.giftCouponUid = giftCouponUid;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardCycle(int rewardCycle) {
        this.rewardCycle = rewardCycle;
    }

    public void setRewardTimes(int rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public void setGiftShoppingCardRuleUid(long giftShoppingCardRuleUid) {
        this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
    }

    public void setGiftPassProductUid(long giftPassProductUid) {
        this.giftPassProductUid = giftPassProductUid;
    }

    public void setGiftAmountRate(BigDecimal giftAmountRate) {
        this.giftAmountRate = giftAmountRate;
    }

    public void setGiftPointRate(BigDecimal giftPointRate) {
        this.giftPointRate = giftPointRate;
    }

}
