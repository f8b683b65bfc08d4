package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonDebtSubject implements Serializable, Cloneable {
    private long uid;
    private String name;
    private List<PersonDebtSubjectDetailTicket> debtRepaymentTickets;
    private String psw;

    public List<PersonDebtSubjectDetailTicket> getDebtRepaymentTickets() {
        return debtRepaymentTickets;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPsw() {
        return psw;
    }

    /**
     * A copy with its own ticket list, so the checkout can change the selection without touching
     * the subject it came from.
     */
    public PersonDebtSubject deepCopy() {
        try {
            PersonDebtSubject copy = (PersonDebtSubject) clone();
            if (debtRepaymentTickets != null) {
                copy.debtRepaymentTickets = new ArrayList<>(debtRepaymentTickets);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
