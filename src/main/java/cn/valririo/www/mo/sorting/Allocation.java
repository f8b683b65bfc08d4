/*
 * Request body for saving sorting results: new or changed AllocationItem records, the uids of
 * records to delete, who saved, when, and in which modes. Only the two lists have getters, so
 * callers can read them back and add to them in place. The other fields are write-only.
 */
package cn.valririo.www.mo.sorting;

import java.util.Date;
import java.util.List;

/**
 * A sorting save sent to pos/v1/allocation/saveAllocation.
 */
public class Allocation {
    private Long uid;
    private Long cashierUid;
    /**
     * A mutable Date stored by reference, so changing the passed object later also changes this
     * value.
     */
    private Date createdDateTime;
    private Integer allocationMode;
    private Integer saveMode;
    private String orderSourceType;
    private List<AllocationItem> allocationItems;
    private List<Long> delAllocationItemUids;
    private UpdateAllocationStatus updateStatus;

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setAllocationMode(Integer allocationMode) {
        this.allocationMode = allocationMode;
    }

    public void setSaveMode(Integer saveMode) {
        this.saveMode = saveMode;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public List<AllocationItem> getAllocationItems() {
        return allocationItems;
    }

    public void setAllocationItems(List<AllocationItem> allocationItems) {
        this.allocationItems = allocationItems;
    }

    public List<Long> getDelAllocationItemUids() {
        return delAllocationItemUids;
    }

    /**
     * Setting null here or in setAllocationItems makes the matching getter return null, not an
     * empty list.
     */
    public void setDelAllocationItemUids(List<Long> delAllocationItemUids) {
        this.delAllocationItemUids = delAllocationItemUids;
    }

    public void setUpdateStatus(UpdateAllocationStatus updateStatus) {
        this.updateStatus = updateStatus;
    }
}
