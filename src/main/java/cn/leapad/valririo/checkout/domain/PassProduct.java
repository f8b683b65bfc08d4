/*
 * Data holder for a pass product: its uids, uses, prices, limits, dates kept as strings, the
 * product as a string, and tags. Only uid, productUid, enable, showInEshop, showInRshop,
 * availableTimes, description and customerPassProductUid have setters. The other fields are
 * read-only here and keep their defaults.
 */
package cn.leapad.valririo.checkout.domain;

import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PassProduct implements Serializable {
    private long uid;
    private long productUid;
    private int enable;
    private int showInEshop;
    /**
     * Boxed and so nullable, unlike showInEshop, a plain int that has a setter but no getter.
     */
    private Integer showInRshop;
    /**
     * expireDate and limitEndDateTime are plain strings, and this class neither parses nor checks
     * their format.
     */
    private String expireDate;
    private int availableTimes;
    /** 0: no limit of uses a count period (a store pass product read from the till's table has none). */
    private Integer usageLimitType = 0;
    /**
     * usageLimitTimes and timeLimitable are boxed and have no default, so they may be null, and
     * unboxing them without a check throws NullPointerException.
     */
    private Integer usageLimitTimes;
    private String description;
    /** 0: the pass product of one product, no combo rule (a store pass product read from the till's table has none). */
    private Long promotionRuleUid = 0L;
    private Integer timeLimitable;
    private long customerPassProductUid;
    private int actualTotalTimes;
    /**
     * Both prices are BigDecimal with no default, so they are null until filled.
     */
    private BigDecimal actualTotalPrice;
    private int times;
    private BigDecimal price;
    private String limitEndDateTime;
    private String remarks;
    private String sdkProduct;
    /**
     * getTags returns this list itself, so changes made through it reach this object.
     */
    private List<SdkProductAttribute> tags;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setShowInEshop(int showInEshop) {
        this.showInEshop = showInEshop;
    }

    public Integer getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(Integer showInRshop) {
        this.showInRshop = showInRshop;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public int getActualTotalTimes() {
        return actualTotalTimes;
    }

    public BigDecimal getActualTotalPrice() {
        return actualTotalPrice;
    }

    public int getTimes() {
        return times;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getLimitEndDateTime() {
        return limitEndDateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSdkProduct() {
        return sdkProduct;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

}
