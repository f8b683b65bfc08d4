package cn.valririo.www.vo;

import java.io.Serializable;

public class PersonDebtSubject implements Serializable {
    private String debtRepaymentTickets;
    private String psw;

    public String getDebtRepaymentTickets() {
        return debtRepaymentTickets;
    }

    public String getPsw() {
        return psw;
    }

}
