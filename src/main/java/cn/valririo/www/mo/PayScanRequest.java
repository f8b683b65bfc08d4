/*
 * Serializable scan-payment request with an amount and a pay method string; only the amount has a
 * setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayScanRequest implements Serializable {
    private BigDecimal amount;
    private String payMethod;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayMethod() {
        return payMethod;
    }
}
