/*
 * Holds an order number, a surcharge amount and a pay result text, read through getters only. An
 * unset surcharge reads as null.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdyenOrderDO implements Serializable {
    private String adyenOrderNo;
    private BigDecimal surchargeAmount;
    private String payRes;

    public String getAdyenOrderNo() {
        return adyenOrderNo;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public String getPayRes() {
        return payRes;
    }

}
