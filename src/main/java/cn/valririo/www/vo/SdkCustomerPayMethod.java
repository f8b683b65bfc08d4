package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPayMethod implements Serializable {
    private Integer code;
    private boolean jdFacePay;
    private boolean alipayFacePay;
    private boolean wxFacePay;
    private String name;
    private long displayNameId;
    private String showName;
    private String displayName;
    private boolean groupPay;
    private int enable;
    private boolean allinPayScan;
    private boolean umpPayScan;
    private boolean sxfPayScan;
    private boolean lklPayScan;
    private boolean OCBCSale;
    private boolean OCBCScan;
    private boolean huiFuPayScan;
    private boolean fuiouScan;
    private String surcharge;
    private String surchargePromotionRule;
    private long surchargePromotionRuleUid;
    private long surchargePromotionRuleUserId;
    private String payChannel;

    public Integer getCode() {
        return code;
    }

    public boolean isJdFacePay() {
        return jdFacePay;
    }

    public boolean isAlipayFacePay() {
        return alipayFacePay;
    }

    public boolean isWxFacePay() {
        return wxFacePay;
    }

    public String getName() {
        return name;
    }

    public long getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(long displayNameId) {
        this.displayNameId = displayNameId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isGroupPay() {
        return groupPay;
    }

    public int getEnable() {
        return enable;
    }

    public boolean isAllinPayScan() {
        return allinPayScan;
    }

    public boolean isUmpPayScan() {
        return umpPayScan;
    }

    public boolean isSxfPayScan() {
        return sxfPayScan;
    }

    public boolean isLklPayScan() {
        return lklPayScan;
    }

    public boolean isOCBCSale() {
        return OCBCSale;
    }

    public boolean isOCBCScan() {
        return OCBCScan;
    }

    public boolean isHuiFuPayScan() {
        return huiFuPayScan;
    }

    public boolean isFuiouScan() {
        return fuiouScan;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public String getSurchargePromotionRule() {
        return surchargePromotionRule;
    }

    public long getSurchargePromotionRuleUid() {
        return surchargePromotionRuleUid;
    }

    public long getSurchargePromotionRuleUserId() {
        return surchargePromotionRuleUserId;
    }

    public String getPayChannel() {
        return payChannel;
    }


    public static interface PayMethodMergeSettingListener {

    }

}
