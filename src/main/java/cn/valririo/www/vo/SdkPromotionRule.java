/*
 * Holds a promotion rule: uid, enable flag, start and end times, a cron expression with excluded
 * times and time ranges, use type, sort value, a separate id, max discountable quantity and name.
 * Only uid comes from the constructor. Only useType and name have setters, so every other field
 * keeps its default in this class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionRule implements Serializable {
    private long uid;
    private int enable;
    private String startDatetime;
    private String endDatetime;
    private String cronExpression;
    private String excludeDateTime;
    private String cronTimeRanges;
    private int useType;
    /**
     * A boxed Integer, so it can be null; unboxing a null value to int throws
     * NullPointerException.
     */
    private Integer sortValue;
    private long id;
    private BigDecimal maxDiscountableQuantity;
    private String name;

    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public int getEnable() {
        return enable;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public String getCronTimeRanges() {
        return cronTimeRanges;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getUseType() {
        return useType;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
