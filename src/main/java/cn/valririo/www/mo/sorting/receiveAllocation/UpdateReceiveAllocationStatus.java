/*
 * Bundles status changes of receiving plans and of their items into two lists: plans keyed by uid,
 * items by id. Both lists start null, and the setters store the given lists as they are.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

import java.util.List;

public class UpdateReceiveAllocationStatus {
    private List<ReceiveAllocationPlanStatus> updatePlanStatus;
    private List<ReceiveAllocationPlanItemStatus> updatePlanItemStatus;

    public List<ReceiveAllocationPlanStatus> getUpdatePlanStatus() {
        return updatePlanStatus;
    }

    public void setUpdatePlanStatus(List<ReceiveAllocationPlanStatus> updatePlanStatus) {
        this.updatePlanStatus = updatePlanStatus;
    }

    public List<ReceiveAllocationPlanItemStatus> getUpdatePlanItemStatus() {
        return updatePlanItemStatus;
    }

    public void setUpdatePlanItemStatus(List<ReceiveAllocationPlanItemStatus> updatePlanItemStatus) {
        this.updatePlanItemStatus = updatePlanItemStatus;
    }
}
