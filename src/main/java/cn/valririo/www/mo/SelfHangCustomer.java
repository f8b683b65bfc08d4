/*
 * Carries a customer's profile: identity fields (uId, number, name, account, tel, email), balances
 * (point, discount, money), credit settings, dates kept as strings, and the customer category both
 * as a uid and as a full SdkCustomerCategory object. The class exposes setters only, so filling it
 * is the caller's job, and no field is derived from another.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomerCategory;
import java.math.BigDecimal;

/**
 * The customer of a self-service (table) order, sent as JSON.
 */
public class SelfHangCustomer {
    private String number;
    /**
     * point, discount and money are BigDecimal and null until set, unlike the primitive fields,
     * which default to 0.
     */
    private BigDecimal point;
    private BigDecimal discount;
    private BigDecimal money;
    private String birthday;
    private String qq;
    private String email;
    private String createdDate;
    private String remarks;
    private int credit;
    private String creditLimit;
    private String active;
    private String account;
    private String password;
    /**
     * The category uid and sdkCustomerCategory are set separately and nothing here keeps them in
     * step; each holds only what its own setter received.
     */
    private long customerCategoryUId;
    private SdkCustomerCategory sdkCustomerCategory;
    private String address;
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long uId;
    private String name;
    private String tel;
    private String createdDatetime;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCustomerCategoryUId(long customerCategoryUId) {
        this.customerCategoryUId = customerCategoryUId;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
}
