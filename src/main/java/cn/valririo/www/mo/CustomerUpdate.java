package cn.valririo.www.mo;

import java.util.HashMap;

public class CustomerUpdate {
    private String address;
    private String birthday;
    private HashMap<String, String> customerArchives;
    private String expiryDate;
    private String name;
    private String remarks;
    private String tel;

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
}
