/*
 * Holds a customer category's uid, name, discount and an int flag named payUpgrade; the uid is
 * fixed at construction because it has no setter.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncCustomercategory;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {
    private long uid;
    private BigDecimal discount;
    private String name;
    private int payUpgrade;

    public SdkCustomerCategory(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPayUpgrade() {
        return payUpgrade;
    }

    /**
     * Copies only uid and name from the synced entity, so discount stays null and payUpgrade stays
     * 0. A null category throws NullPointerException at getUid.
     */
    public static SdkCustomerCategory from(SyncCustomercategory category) {
        SdkCustomerCategory customerCategory = new SdkCustomerCategory(category.getUid());
        customerCategory.setName(category.getName());
        return customerCategory;
    }

}
