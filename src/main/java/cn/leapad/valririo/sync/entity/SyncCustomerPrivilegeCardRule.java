/*
 * Carries a customer privilege card rule: sale window, price, quantity and purchase limits,
 * availability period settings, usage limits, display text and an enable flag, each with a getter
 * and setter. No method checks or derives anything, so rules such as begin before end, or sold not
 * above max, are left to callers. The Date fields are java.util.Date objects stored and returned
 * by reference, so changing a returned Date changes this rule.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SyncCustomerPrivilegeCardRule implements Serializable {
    /**
     * An int code rather than a boolean; it reads 0 until set, and its meaning is fixed by the
     * code that reads it.
     */
    private int activeAtBuyTime;
    /**
     * Availability is described by several independent fields: days after, a begin and end Date
     * pair, a day count and avaliableType; nothing here decides which apply or keeps them
     * consistent.
     */
    private int avaliableAfterDays;
    /**
     * Nullable; the setter keeps the caller's Date object, so later edits to it show through here.
     */
    private Date avaliableBeginTime;
    private int avaliableDays;
    private Date avaliableEndTime;
    private int avaliableType;
    /**
     * Purchase limits are plain ints that read 0 when unset; no method compares them with
     * soldQuantity or maxQuantity.
     */
    private int buyLimitAvailableNum;
    private int buyLimitCardAvailableDays;
    private int buyLimitTobeActivateNum;
    /**
     * Cover image reference, kept as text.
     */
    private String coverImg;
    /**
     * Stored as text only; nothing here parses or validates the cron expression.
     */
    private String cronExpression;
    private String description;
    private int enable;
    /**
     * excludeDateTime is a free string whose format is fixed by its readers; nothing here splits
     * or parses it.
     */
    private String excludeDateTime;
    /**
     * Money values are BigDecimal, so they stay exact, and each may be null.
     */
    private BigDecimal firstSpecialOffer;
    private BigDecimal maxDiscountAmount;
    /**
     * maxQuantity and soldQuantity are independent ints; setSoldQuantity accepts any value,
     * including one above maxQuantity.
     */
    private int maxQuantity;
    private String name;
    /**
     * Payment methods are held as one string, not a list, and nothing here parses it.
     */
    private String paymethods;
    /**
     * The sale window is a pair of nullable Dates; no check keeps sellStartTime before
     * sellEndTime.
     */
    private Date sellEndTime;
    private int sellPersonLimit;
    private BigDecimal sellPrice;
    private Date sellStartTime;
    private int soldQuantity;
    /**
     * superimpose is an int code defaulting to 0, not a boolean.
     */
    private int superimpose;
    /**
     * A Date shared by reference, like the other time fields.
     */
    private Date sysUpdateTime;
    /**
     * Both uid and id are primitive longs that read 0 until set; neither is derived from the
     * other.
     */
    private long uid;
    private int usageLimitTicketsNum;
    private int usageLimitTimes;
    /**
     * Usage limits are three separate ints; usageLimitType sits beside the two counts without any
     * check that ties them.
     */
    private int usageLimitType;
    private int userId;
    private long id;
    /**
     * valueAddTimeDays is a string while valueAddTimeType is an int code; their pairing is up to
     * the readers.
     */
    private String valueAddTimeDays;
    private int valueAddTimeType;

    public int getActiveAtBuyTime() {
        return activeAtBuyTime;
    }

    public void setActiveAtBuyTime(int activeAtBuyTime) {
        this.activeAtBuyTime = activeAtBuyTime;
    }

    public int getAvaliableAfterDays() {
        return avaliableAfterDays;
    }

    public void setAvaliableAfterDays(int avaliableAfterDays) {
        this.avaliableAfterDays = avaliableAfterDays;
    }

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    /**
     * Stores the reference as given, so null is accepted and clears the begin time.
     */
    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public int getAvaliableDays() {
        return avaliableDays;
    }

    public void setAvaliableDays(int avaliableDays) {
        this.avaliableDays = avaliableDays;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public int getAvaliableType() {
        return avaliableType;
    }

    public void setAvaliableType(int avaliableType) {
        this.avaliableType = avaliableType;
    }

    public int getBuyLimitAvailableNum() {
        return buyLimitAvailableNum;
    }

    public void setBuyLimitAvailableNum(int buyLimitAvailableNum) {
        this.buyLimitAvailableNum = buyLimitAvailableNum;
    }

    public int getBuyLimitCardAvailableDays() {
        return buyLimitCardAvailableDays;
    }

    public void setBuyLimitCardAvailableDays(int buyLimitCardAvailableDays) {
        this.buyLimitCardAvailableDays = buyLimitCardAvailableDays;
    }

    public int getBuyLimitTobeActivateNum() {
        return buyLimitTobeActivateNum;
    }

    public void setBuyLimitTobeActivateNum(int buyLimitTobeActivateNum) {
        this.buyLimitTobeActivateNum = buyLimitTobeActivateNum;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public BigDecimal getFirstSpecialOffer() {
        return firstSpecialOffer;
    }

    public void setFirstSpecialOffer(BigDecimal firstSpecialOffer) {
        this.firstSpecialOffer = firstSpecialOffer;
    }

    public BigDecimal getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public void setMaxDiscountAmount(BigDecimal maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public Date getSellEndTime() {
        return sellEndTime;
    }

    public void setSellEndTime(Date sellEndTime) {
        this.sellEndTime = sellEndTime;
    }

    public int getSellPersonLimit() {
        return sellPersonLimit;
    }

    public void setSellPersonLimit(int sellPersonLimit) {
        this.sellPersonLimit = sellPersonLimit;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public Date getSellStartTime() {
        return sellStartTime;
    }

    /**
     * Accepts any Date, or null, without comparing it with sellEndTime.
     */
    public void setSellStartTime(Date sellStartTime) {
        this.sellStartTime = sellStartTime;
    }

    public int getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(int soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    public int getSuperimpose() {
        return superimpose;
    }

    public void setSuperimpose(int superimpose) {
        this.superimpose = superimpose;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    /**
     * Keeps the caller's Date object, so the caller must not reuse and change it afterwards.
     */
    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUsageLimitTicketsNum() {
        return usageLimitTicketsNum;
    }

    public void setUsageLimitTicketsNum(int usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }

    public int getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(int usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public int getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(int usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getValueAddTimeDays() {
        return valueAddTimeDays;
    }

    public void setValueAddTimeDays(String valueAddTimeDays) {
        this.valueAddTimeDays = valueAddTimeDays;
    }

    public int getValueAddTimeType() {
        return valueAddTimeType;
    }

    public void setValueAddTimeType(int valueAddTimeType) {
        this.valueAddTimeType = valueAddTimeType;
    }

}
