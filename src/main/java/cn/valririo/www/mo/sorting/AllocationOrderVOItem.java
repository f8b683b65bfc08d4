/*
 * Read-only pair of a line key and the uid of the cashier on that line; both start null.
 */
package cn.valririo.www.mo.sorting;

/**
 * Who has claimed a plan item (pos/v1/allocation/queryTaskItems).
 */
public class AllocationOrderVOItem {
    private String orderItemSourceKey;
    private Long allocationCashierUid;

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public Long getAllocationCashierUid() {
        return allocationCashierUid;
    }
}
