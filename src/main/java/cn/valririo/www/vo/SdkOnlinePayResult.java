/*
 * Result of an online payment: the payment code, local and external order numbers, a coupon fee, a
 * third-party user id and an int pay status.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkOnlinePayResult implements Serializable {
    /**
     * Boxed, so it can be null when no code came with the result; unboxing a null value throws
     * NullPointerException.
     */
    private Integer paymentCode;
    private String localOrderNo;
    private String externalOrderNo;
    private BigDecimal couponFee;
    /**
     * thirdPartUserId and payStatus have getters only; payStatus defaults to 0.
     */
    private String thirdPartUserId;
    private int payStatus;

    public Integer getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(Integer paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public String getThirdPartUserId() {
        return thirdPartUserId;
    }

    public int getPayStatus() {
        return payStatus;
    }

}
