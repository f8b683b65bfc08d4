/*
 * Holds one customer's record: identity and contact data, points, balance and discount as
 * BigDecimal, a category, extension info, a photo path, an archive map and an assigned guider.
 * Dates and several amounts are kept as strings exactly as given. Most fields have both a getter
 * and a setter, while some have only one of the two. clone gives a copy that shares every
 * reference field with its source.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

public class SdkCustomer implements Serializable, Cloneable {
    private String number;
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
     * customerCategoryUid and sdkCustomerCategory have separate setters and neither updates the
     * other, so a caller that changes one must change the other to keep them matching.
     */
    private long customerCategoryUid;
    private SdkCustomerCategory sdkCustomerCategory;
    private String address;
    private long uid;
    private String name;
    private String tel;
    /**
     * The extension object keeps its own lunarBirthday, so setting it there does not change this
     * customer's lunarBirthday field, and the reverse also holds.
     */
    private SdkCustomerExt extInfo;
    private String lunarBirthday;
    private String expiryDate;
    private String createUserCompany;
    private String photoPath;
    /**
     * Declared as HashMap, so setCustomerArchives accepts only a HashMap; the getter returns the
     * stored map itself, so edits made through it change this customer and any clone of it.
     */
    private HashMap<String, String> customerArchives;
    private int enable;
    private String amountInArrear;
    /**
     * Only a setter exists, so the uid cannot be read back through this class.
     */
    private long guiderUid;
    private String nickName;
    private BigDecimal equivalentShoppingCardMoney;

    /**
     * The only constructor: every other field starts null, or 0 for credit, enable,
     * customerCategoryUid and guiderUid.
     */
    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * creditLimit, active and account, like lunarBirthday, createUserCompany and amountInArrear,
     * have getters but no setters in this class.
     */
    public String getCreditLimit() {
        return creditLimit;
    }

    public String getActive() {
        return active;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public SdkCustomerExt getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(SdkCustomerExt extInfo) {
        this.extInfo = extInfo;
    }

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCreateUserCompany() {
        return createUserCompany;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public HashMap<String, String> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String, String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getAmountInArrear() {
        return amountInArrear;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public BigDecimal getEquivalentShoppingCardMoney() {
        return equivalentShoppingCardMoney;
    }

    public void setEquivalentShoppingCardMoney(BigDecimal equivalentShoppingCardMoney) {
        this.equivalentShoppingCardMoney = equivalentShoppingCardMoney;
    }


    /** A shallow copy: the fields' objects are shared with this customer. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cannot throw CloneNotSupportedException in practice, because the class implements
        // Cloneable. BigDecimal and String are immutable, so sharing those is harmless; only
        // customerArchives, extInfo and sdkCustomerCategory can change under both copies at once.
        return super.clone();
    }
}
