/*
 * Payment record holding a uid, an amount, external and local order numbers, a pay method code and
 * name, and a pay time.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class HangPaymentInfo implements Serializable {
    /**
     * vallaDorUid and payMethodCode are boxed, so null can mean unset. Unboxing a null value
     * throws a NullPointerException.
     */
    private Long vallaDorUid;
    private BigDecimal payAmount;
    private String externalOrderNo;
    private Integer payMethodCode;
    private String payMethod;
    private String localOrderNo;
    private String payTime;

    public Long getVallaDorUid() {
        return vallaDorUid;
    }

    public void setVallaDorUid(Long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * Both order numbers are stored as given, and nothing checks them for null or duplicates.
     */
    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    /**
     * The pay time is kept as a string and never parsed here.
     */
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

}
