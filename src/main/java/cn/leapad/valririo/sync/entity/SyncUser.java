/*
 * Holds account data as a serializable record. Company and user id have setters. isReturnOut is a
 * boxed Integer with only a getter here, so it reads null unless something else fills it.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncUser implements Serializable {
    private Integer isReturnOut;
    private String company;
    private long userId;

    public Integer getIsReturnOut() {
        return isReturnOut;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
