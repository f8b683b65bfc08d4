/*
 * Holds a list of currency texts; getCurrency returns the stored list itself.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.util.List;

public class AdyenPaymentMethodsResponse implements Serializable {
    private List<String> currency;

    public List<String> getCurrency() {
        return currency;
    }

}
