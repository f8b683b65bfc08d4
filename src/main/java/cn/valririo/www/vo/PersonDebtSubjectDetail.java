package cn.valririo.www.vo;

import java.io.Serializable;

public class PersonDebtSubjectDetail implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }

}
