/*
 * One payment method of a sale: its numeric code, boxed so it may be null, and the amount paid
 * with it; DiscountContext holds a list of these.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class Paymethod implements Serializable {
    private Integer code;
    private BigDecimal amount;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

}
