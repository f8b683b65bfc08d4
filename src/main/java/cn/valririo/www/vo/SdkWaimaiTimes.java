/*
 * Holds two preparation times, the self-take average and a preparation date, as unparsed strings
 * read through getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkWaimaiTimes implements Serializable {
    private String selfTakeAvgPrepareDate;
    private String preparationDate;

    public String getSelfTakeAvgPrepareDate() {
        return selfTakeAvgPrepareDate;
    }

    public String getPreparationDate() {
        return preparationDate;
    }

}
