/*
 * Carries a uid and a use count, useTime, as plain values with getters and setters; both default
 * to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPassProductCost implements Serializable {
    private int useTime;
    private long uid;

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
