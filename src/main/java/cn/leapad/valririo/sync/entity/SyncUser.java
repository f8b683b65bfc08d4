package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUser implements Serializable {
    private int isReturnOut;
    private String company;
    private long userId;

    public int getIsReturnOut() {
        return isReturnOut;
    }

    public String getCompany() {
        return company;
    }

    public long getUserId() {
        return userId;
    }

}
