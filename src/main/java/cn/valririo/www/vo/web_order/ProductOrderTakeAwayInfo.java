/*
 * A serializable web order's takeaway info: a guaranteed-order flag, a masked phone number and a
 * low-income-order value, each read through a getter.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderTakeAwayInfo implements Serializable {
    private int guaranteedOrder;
    private String maskedPhone;
    /**
     * A boxed Integer, unlike guaranteedOrder, so it can be null when no value was given, where
     * the int reads 0.
     */
    private Integer lowIncomeOrder;

    public int getGuaranteedOrder() {
        return guaranteedOrder;
    }

    public String getMaskedPhone() {
        return maskedPhone;
    }

    public Integer getLowIncomeOrder() {
        return lowIncomeOrder;
    }

}
