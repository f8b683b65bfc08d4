/*
 * Holds a user's id, account, company, industry, address and telephone, with a getter and setter
 * for each; values are stored as given, with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUser implements Serializable {
    /**
     * Primitive int, so an unset id reads 0.
     */
    private int userId;
    private String account;
    private String company;
    private String industry;
    private String address;
    /**
     * Telephone is kept as a String, so leading zeros and any separators survive exactly as
     * entered.
     */
    private String tel;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
