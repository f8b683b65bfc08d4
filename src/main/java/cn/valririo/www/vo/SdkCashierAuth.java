package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCashierAuth implements Serializable {
    private long uid;
    private long authUid;
    private transient SdkCashier sdkCashier;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getAuthUid() {
        return authUid;
    }

    public void setAuthUid(long authUid) {
        this.authUid = authUid;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    /**
     * The text shown for an auth that the cashier lacks: its uid, as the auth names live in the cloud.
     */
    public static String getAuthDescription(long authUid) {
        return String.valueOf(authUid);
    }

}
