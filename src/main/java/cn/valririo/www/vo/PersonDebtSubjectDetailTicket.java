/*
 * Holds one debt ticket's serial, creation time string, amount in arrears and refund amount; there
 * are only getters, so the values come in from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PersonDebtSubjectDetailTicket implements Serializable {
    /**
     * Both amounts are BigDecimal and stay null until filled.
     */
    private BigDecimal amountInArrear;
    private BigDecimal refundAmount;
    private String sn;
    private String sysCreateTime;

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public String getSn() {
        return sn;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

}
