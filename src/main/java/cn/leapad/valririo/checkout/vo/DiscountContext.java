/*
 * Carries the payment methods chosen for a sale into discount calculation; the list is null until
 * set.
 */
package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.util.List;

public class DiscountContext implements Serializable {
    private List<Paymethod> paymethods;

    public List<Paymethod> getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(List<Paymethod> paymethods) {
        this.paymethods = paymethods;
    }

}
