package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PersonDebtSubjectDetailTicket implements Serializable {
    private String amountInArrear;
    private BigDecimal refundAmount;

    public String getAmountInArrear() {
        return amountInArrear;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

}
