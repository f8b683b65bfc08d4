/*
 * Holds one payment request as a serializable bean that callers fill through setters before
 * handing it on; SaleData extends it without adding anything. Only amount, serial, pay method and
 * remark have getters; the other fields can be set but this class never reads them back.
 */
package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** A payment asked of the payment terminal's app (extra "payData"). */
public class PayData implements Serializable {
    /**
     * A null amount stays null, since neither the setter nor the getter here swaps in zero.
     */
    private BigDecimal amount;
    private String sn;
    private String payName;
    private SdkCustomerPayMethod payMethod;
    private SdkCustomerPayMethod secondaryPayMethod;
    private BigDecimal extraAmount;
    private String remark;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(SdkCustomerPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public void setSecondaryPayMethod(SdkCustomerPayMethod secondaryPayMethod) {
        this.secondaryPayMethod = secondaryPayMethod;
    }

    public void setExtraAmount(BigDecimal extraAmount) {
        this.extraAmount = extraAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
