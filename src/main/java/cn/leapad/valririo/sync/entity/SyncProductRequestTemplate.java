/*
 * Holds one template record of fourteen fields, each with a plain getter and setter and no
 * validation. The created and updated times are Strings, not Dates, so no parsing or format check
 * happens here and any text is accepted. The reminder settings are split into an int
 * remindCycleType and the Strings remindCycleValue and remindTime, and the class does not check
 * that they fit together.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductRequestTemplate implements Serializable {
    private String name;
    private String createdDatetime;
    /**
     * enable is an int flag with no range check; it is zero until set.
     */
    private int enable;
    /**
     * expectArriveDay and expectDeliveryDay are independent ints that both default to zero;
     * nothing requires one to be no later than the other.
     */
    private int expectArriveDay;
    private int expectDeliveryDay;
    /**
     * orderLimit and referParameters are kept as raw Strings, and any structure inside them is
     * left for callers to parse.
     */
    private String orderLimit;
    private String referParameters;
    private int remindCycleType;
    private String remindCycleValue;
    private String remindTime;
    /**
     * targetUserId sits beside userId as a second int id; setting one never changes the other.
     */
    private int targetUserId;
    private long uid;
    private String updateDatetime;
    private int userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getExpectArriveDay() {
        return expectArriveDay;
    }

    public void setExpectArriveDay(int expectArriveDay) {
        this.expectArriveDay = expectArriveDay;
    }

    public int getExpectDeliveryDay() {
        return expectDeliveryDay;
    }

    public void setExpectDeliveryDay(int expectDeliveryDay) {
        this.expectDeliveryDay = expectDeliveryDay;
    }

    public String getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(String orderLimit) {
        this.orderLimit = orderLimit;
    }

    public String getReferParameters() {
        return referParameters;
    }

    public void setReferParameters(String referParameters) {
        this.referParameters = referParameters;
    }

    public int getRemindCycleType() {
        return remindCycleType;
    }

    public void setRemindCycleType(int remindCycleType) {
        this.remindCycleType = remindCycleType;
    }

    public String getRemindCycleValue() {
        return remindCycleValue;
    }

    public void setRemindCycleValue(String remindCycleValue) {
        this.remindCycleValue = remindCycleValue;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
