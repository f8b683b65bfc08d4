/*
 * Holds two int values of a VIP user query, haveConfig and expired, read through getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class VipUserQuery implements Serializable {
    private int haveConfig;
    private int expired;

    public int getHaveConfig() {
        return haveConfig;
    }

    public int getExpired() {
        return expired;
    }

}
