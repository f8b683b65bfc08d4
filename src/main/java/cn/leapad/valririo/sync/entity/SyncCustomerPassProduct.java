/*
 * Carries a customer's pass product: its uid, available use count and item list.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.List;

public class SyncCustomerPassProduct implements Serializable {
    private Integer availableTimes;
    private Long uid;
    /**
     * No setter exists for the list, and the getter hands out the stored reference, so the list is
     * null unless filled directly.
     */
    private List<SyncCustomerPassProductItem> customerPassProductItems;

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public List<SyncCustomerPassProductItem> getCustomerPassProductItems() {
        return customerPassProductItems;
    }

}
