/*
 * Pairs a receiving plan's uid with its new status. Each instance is one entry of the plan list in
 * UpdateReceiveAllocationStatus.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

public class ReceiveAllocationPlanStatus {
    private Long planUid;
    private Integer status;

    public Long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(Long planUid) {
        this.planUid = planUid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
