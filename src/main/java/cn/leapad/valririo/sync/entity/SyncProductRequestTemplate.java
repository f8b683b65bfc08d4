package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductRequestTemplate implements Serializable {
    private String name;
    private String createdDatetime;
    private int enable;
    private String expectArriveDay;
    private String expectDeliveryDay;
    private int orderLimit;
    private String referParameters;
    private int remindCycleType;
    private String remindCycleValue;
    private String remindTime;
    private long targetUserId;
    private long uid;
    private String updateDatetime;
    private long userId;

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

    public String getExpectArriveDay() {
        return expectArriveDay;
    }

    public void setExpectArriveDay(String expectArriveDay) {
        this.expectArriveDay = expectArriveDay;
    }

    public String getExpectDeliveryDay() {
        return expectDeliveryDay;
    }

    public void setExpectDeliveryDay(String expectDeliveryDay) {
        this.expectDeliveryDay = expectDeliveryDay;
    }

    public int getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(int orderLimit) {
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

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
