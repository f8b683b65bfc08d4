/*
 * Serializable record of a user's id, company, account, phone number and top-level flag, exposed
 * through getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class BrotherUser implements Serializable {
    private long userId;
    private String company;
    private String account;
    private String tel;
    /**
     * An int, not a boolean, and its value is not checked here.
     */
    private int isTopLevelUser;

    public long getUserId() {
        return userId;
    }

    public String getCompany() {
        return company;
    }

    public String getAccount() {
        return account;
    }

    public String getTel() {
        return tel;
    }

    public int getIsTopLevelUser() {
        return isTopLevelUser;
    }

}
