/*
 * Pairs a receiving-plan item id with its new status. Each instance is one entry of the item list
 * in UpdateReceiveAllocationStatus.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

public class ReceiveAllocationPlanItemStatus {
    private Long planItemId;
    private Integer status;

    public Long getPlanItemId() {
        return planItemId;
    }

    public void setPlanItemId(Long planItemId) {
        this.planItemId = planItemId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
