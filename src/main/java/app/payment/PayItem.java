package app.payment;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * One line of the pay screen: the pay method, the amount paid with it and the line's place in
 * the pay-method list (-1 when it has none).
 */
public class PayItem implements Serializable {
    private SdkCustomerPayMethod payMethod;
    private BigDecimal amount;
    private int index;

    public PayItem(SdkCustomerPayMethod payMethod, BigDecimal amount, int index) {
        this.payMethod = payMethod;
        this.amount = amount;
        this.index = index;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(SdkCustomerPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
