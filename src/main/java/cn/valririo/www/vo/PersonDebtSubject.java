package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class PersonDebtSubject implements Serializable {
    private List<PersonDebtSubjectDetailTicket> debtRepaymentTickets;
    private String psw;

    public List<PersonDebtSubjectDetailTicket> getDebtRepaymentTickets() {
        return debtRepaymentTickets;
    }

    public String getPsw() {
        return psw;
    }

}
