/*
 * Carries one cashier handover record: the cashier's uid and job number, start and end times kept
 * as strings, a revolving amount, integer action and status codes, and a nested CashierData. The
 * class exposes only setters, so code can fill an instance field by field but cannot read it back
 * through methods of this class.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkHandover {
    private int action;
    private CashierData cashierData;
    private long cashierUid;
    private String endDatetime;
    private long id;
    private String jobNumber;
    private String password;
    /**
     * BigDecimal keeps the amount's decimal digits exact and stays null until setRevolvingAmount
     * runs, unlike the int and long fields, which default to 0.
     */
    private BigDecimal revolvingAmount;
    private String startDatetime;
    private int status;

    public void setAction(int action) {
        this.action = action;
    }

    public void setCashierData(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
