/*
 * Describes one way a customer can pay: a numeric code, names, flags for scan, face, card, coupon,
 * debt, online and point payment, an optional surcharge with its promotion rule, and the pay
 * channel. Static factories build bare methods that carry only a code. The subsidy lookup prefers
 * the store's own method held in RamStatic and falls back to such a bare method.
 * PayMethodMergeSettingListener reports back either a merged method or an error message.
 */
package cn.valririo.www.vo;

import app.config.RamStatic;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerPayMethod implements Serializable {
    /** No pay method picked yet: its code (0) matches none of the store's methods. */
    private static final SdkCustomerPayMethod NULL = getSdkCustomerPayMethodWithCode(0);

    /**
     * A boxed Integer: the factory always gives it a value, but setCode accepts null, getCode then
     * returns null, and unboxing that result throws NullPointerException.
     */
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
    /**
     * surcharge, its promotion rule, the rule's uid and its user id have getters but no setters
     * here, so methods made by getSdkCustomerPayMethodWithCode carry none of them.
     */
    private BigDecimal surcharge;
    private SdkPromotionRule surchargePromotionRule;
    private Long surchargePromotionRuleUid;
    private Integer surchargePromotionRuleUserId;
    private String payChannel;
    private boolean couponPay;
    private boolean debtPay;
    private boolean cardPay;
    private String apiName;
    private boolean onlinePay;
    private boolean pointPay;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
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

    public void setName(String name) {
        this.name = name;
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

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public SdkPromotionRule getSurchargePromotionRule() {
        return surchargePromotionRule;
    }

    public Long getSurchargePromotionRuleUid() {
        return surchargePromotionRuleUid;
    }

    public Integer getSurchargePromotionRuleUserId() {
        return surchargePromotionRuleUserId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public boolean isCouponPay() {
        return couponPay;
    }

    public boolean isDebtPay() {
        return debtPay;
    }

    public boolean isCardPay() {
        return cardPay;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public boolean isPointPay() {
        return pointPay;
    }

    /**
     * The placeholder method of a pay item that has no method chosen yet; always the same instance.
     */
    public static SdkCustomerPayMethod NULL() {
        return NULL;
    }

    /**
     * Each call builds a new instance that holds only the code, so two calls with the same code
     * give equal codes but distinct objects. Compare such methods by getCode, not by reference; a
     * code-0 result is a different object from NULL().
     */
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(int code) {
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setCode(code);
        return method;
    }

    /**
     * The pay method a member's subsidy pays a sale with: the subsidy is credited to the member's
     * account, so it pays as the store's member balance method (code 2); the subsidy itself goes
     * with the receipt as its SubsidyAmount. A store whose methods did not come yet gets a method of
     * that code.
     */
    public static SdkCustomerPayMethod getSubsidyPayMethod() {
        // Code 2 is looked up first among the store's loaded methods, so their names and flags
        // apply; only a null lookup gives the bare fallback.
        SdkCustomerPayMethod balance = RamStatic.findCustomerPayMethod(2);
        return balance != null ? balance : getSdkCustomerPayMethodWithCode(2);
    }

    public boolean hasSurcharge() {
        // False for a null surcharge and for any zero value whatever its scale: 0.00 has signum 0,
        // so it counts as no surcharge, while -1.50 counts as one.
        return surcharge != null && surcharge.signum() != 0;
    }

    /**
     * Two callbacks: one takes an error message and the other takes the resulting pay method.
     */
    public static interface PayMethodMergeSettingListener {
        void error(String message);

        void success(SdkCustomerPayMethod payMethod);

    }
}
