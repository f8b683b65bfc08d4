/*
 * Bundles status changes for allocation plans and their items into one object, with one list per
 * level. Each item entry names the item by its order-item source key plus a cashier uid. Each plan
 * entry names the plan by its order source key. Both entry kinds carry a boxed Integer status that
 * may be null. The lists start null, and the setters store the caller's lists as given.
 */
package cn.valririo.www.mo.sorting;

import java.util.List;

/**
 * Status changes of plans (orders) and plan items, sent as "updateStatus".
 */
public class UpdateAllocationStatus {
    private List<AllocationPlanItemStatus> updatePlanItemStatus;
    private List<AllocationPlanStatus> updatePlanStatus;

    public List<AllocationPlanItemStatus> getUpdatePlanItemStatus() {
        return updatePlanItemStatus;
    }

    public void setUpdatePlanItemStatus(List<AllocationPlanItemStatus> updatePlanItemStatus) {
        this.updatePlanItemStatus = updatePlanItemStatus;
    }

    public List<AllocationPlanStatus> getUpdatePlanStatus() {
        return updatePlanStatus;
    }

    public void setUpdatePlanStatus(List<AllocationPlanStatus> updatePlanStatus) {
        this.updatePlanStatus = updatePlanStatus;
    }

    /**
     * One plan item's new status, keyed by the string orderItemSourceKey rather than a numeric
     * uid.
     */
    public static class AllocationPlanItemStatus {
        private String orderItemSourceKey;
        private Long allocationCashierUid;
        private Integer status;

        public String getOrderItemSourceKey() {
            return orderItemSourceKey;
        }

        public void setOrderItemSourceKey(String orderItemSourceKey) {
            this.orderItemSourceKey = orderItemSourceKey;
        }

        public Long getAllocationCashierUid() {
            return allocationCashierUid;
        }

        public void setAllocationCashierUid(Long allocationCashierUid) {
            this.allocationCashierUid = allocationCashierUid;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    /**
     * One plan's new status, keyed by the string orderSourceKey.
     */
    public static class AllocationPlanStatus {
        private String orderSourceKey;
        private Integer status;

        public String getOrderSourceKey() {
            return orderSourceKey;
        }

        public void setOrderSourceKey(String orderSourceKey) {
            this.orderSourceKey = orderSourceKey;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
