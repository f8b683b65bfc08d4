/*
 * Wraps a list of debt detail tickets under result, exposed through a single getter only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class PersonDebtSubjectDetail implements Serializable {
    private List<PersonDebtSubjectDetailTicket> result;

    public List<PersonDebtSubjectDetailTicket> getResult() {
        return result;
    }

}
