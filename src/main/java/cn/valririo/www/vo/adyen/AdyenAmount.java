/*
 * Pairs a currency text with a BigDecimal value, both set by the constructor and changed by no
 * method.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdyenAmount implements Serializable {
    private String currency;
    private BigDecimal value;

    public AdyenAmount(String currency, BigDecimal value) {
        this.currency = currency;
        this.value = value;
    }

}
