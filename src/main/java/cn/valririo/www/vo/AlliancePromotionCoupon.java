/*
 * Serializable record of a coupon's name, company and address as plain strings, read through
 * getters and never assigned by the class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AlliancePromotionCoupon implements Serializable {
    private String name;
    private String company;
    private String address;

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

}
