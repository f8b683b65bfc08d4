/*
 * Records one activity's effect on a sale: the activity name and ActivityType, the discount
 * amount, the rule's uid and user id, and how many times the activity was used. Each field is set
 * independently, so a caller fills only what it needs. discountAmount and activityType stay null
 * until set, while the numeric fields read 0.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DiscountAnalysis implements Serializable {
    private String activityName;
    private ActivityType activityType;
    private BigDecimal discountAmount;
    private long ruleUid;
    private int ruleUserId;
    private int usedTimes;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

}
