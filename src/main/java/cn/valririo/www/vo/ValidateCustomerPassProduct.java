/*
 * Reports whether a customer's pass product can be used, with a count start time text and the
 * number of uses since then. All four values are read through getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ValidateCustomerPassProduct implements Serializable {
    private long customerPassproductUid;
    private int canUse;
    private String countStartTime;
    private int useTimesFromCountStartTime;

    public long getCustomerPassproductUid() {
        return customerPassproductUid;
    }

    public int getCanUse() {
        return canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public int getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

}
