/*
 * Carries a user's invoice profile for an invoicing platform: company identity and tax
 * registration numbers, three address lines, email and telephone, business activity details, a
 * platform code, a status, and create and update times, each with a getter and setter. All text
 * fields are free strings with no format checks, and the platform and status are int codes that
 * read 0 until set.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

public class SyncInvoiceUserSettingForInternational implements Serializable {
    /**
     * The three address lines are kept separate; nothing joins, trims or checks them.
     */
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String businessActivityDescription;
    /**
     * Registration and tax numbers are strings, so leading zeros and letters survive; none is
     * validated here.
     */
    private String businessRegistrationNumber;
    private String companyName;
    /**
     * email and telephoneNumber are stored as given, with no format check.
     */
    private String email;
    /**
     * invoicePlatform and status are primitive ints, so an unset value reads 0 and cannot be told
     * from an explicit 0.
     */
    private int invoicePlatform;
    /**
     * msicCode is a plain string kept beside the free-text activity description, with no lookup or
     * check.
     */
    private String msicCode;
    private String sstRegistrationNo;
    private int status;
    /**
     * Both Date fields are mutable and shared by reference through getter and setter; copy one
     * before changing it.
     */
    private Date sysCreateTime;
    private Date sysUpdateTime;
    private String taxIdentificationNumber;
    private String telephoneNumber;
    private String tourismTaxRegistrationNumber;
    /**
     * uid is a primitive long and userId an int; both read 0 until set.
     */
    private long uid;
    private int userId;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getBusinessActivityDescription() {
        return businessActivityDescription;
    }

    public void setBusinessActivityDescription(String businessActivityDescription) {
        this.businessActivityDescription = businessActivityDescription;
    }

    public String getBusinessRegistrationNumber() {
        return businessRegistrationNumber;
    }

    public void setBusinessRegistrationNumber(String businessRegistrationNumber) {
        this.businessRegistrationNumber = businessRegistrationNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getInvoicePlatform() {
        return invoicePlatform;
    }

    public void setInvoicePlatform(int invoicePlatform) {
        this.invoicePlatform = invoicePlatform;
    }

    public String getMsicCode() {
        return msicCode;
    }

    public void setMsicCode(String msicCode) {
        this.msicCode = msicCode;
    }

    public String getSstRegistrationNo() {
        return sstRegistrationNo;
    }

    public void setSstRegistrationNo(String sstRegistrationNo) {
        this.sstRegistrationNo = sstRegistrationNo;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; no range check is made.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public Date getSysCreateTime() {
        return sysCreateTime;
    }

    /**
     * Stores the given Date object itself, so null clears the time and later edits to the caller's
     * Date show here.
     */
    public void setSysCreateTime(Date sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getTaxIdentificationNumber() {
        return taxIdentificationNumber;
    }

    public void setTaxIdentificationNumber(String taxIdentificationNumber) {
        this.taxIdentificationNumber = taxIdentificationNumber;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getTourismTaxRegistrationNumber() {
        return tourismTaxRegistrationNumber;
    }

    public void setTourismTaxRegistrationNumber(String tourismTaxRegistrationNumber) {
        this.tourismTaxRegistrationNumber = tourismTaxRegistrationNumber;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
