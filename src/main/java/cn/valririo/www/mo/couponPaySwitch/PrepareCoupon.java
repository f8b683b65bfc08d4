/*
 * Describes a coupon to prepare for payment: its code, the most it may consume, and a pay method
 * code, all set and read through plain accessors.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

public class PrepareCoupon {
    private String code;
    /**
     * Null until set; nothing here checks it against a price or bounds it.
     */
    private BigDecimal maxConsume;
    private String payMethodCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getMaxConsume() {
        return maxConsume;
    }

    public void setMaxConsume(BigDecimal maxConsume) {
        this.maxConsume = maxConsume;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(String payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
}
