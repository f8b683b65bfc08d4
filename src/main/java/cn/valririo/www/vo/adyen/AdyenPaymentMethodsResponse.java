package cn.valririo.www.vo.adyen;

import java.io.Serializable;

public class AdyenPaymentMethodsResponse implements Serializable {
    private String currency;

    public String getCurrency() {
        return currency;
    }

}
