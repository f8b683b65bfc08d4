/*
 * Collects the customer fields for an update, with setters only. The values are read out only by
 * reflection, as a serializer does. Text fields never set stay null and the two uids stay 0, so a
 * serializer that writes defaults sends them as such.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomerExt;
import java.util.HashMap;

public class CustomerUpdate {
    private String address;
    private String birthday;
    private String email;
    /**
     * Declared as HashMap, so callers must pass that class or a subclass. The setter keeps the
     * caller's map by reference.
     */
    private HashMap<String, String> customerArchives;
    private String expiryDate;
    private String name;
    private String remarks;
    private String tel;
    private long customerCategoryUid;
    /**
     * Extension data kept as the caller's object, not copied.
     */
    private SdkCustomerExt customerExt;
    /**
     * Reads 0 until setCustomerUid is called.
     */
    private long customerUid;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCustomerArchives(HashMap<String, String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public void setCustomerExt(SdkCustomerExt customerExt) {
        this.customerExt = customerExt;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }
}
