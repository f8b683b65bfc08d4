package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkOnlinePayResult implements Serializable {
    private Integer paymentCode;
    private String localOrderNo;
    private String externalOrderNo;
    private BigDecimal couponFee;

    public void setPaymentCode(Integer paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

}
