/*
 * Write-only request to change the shortage state of one line, which it names by its key and its
 * unit; all three fields start null.
 */
package cn.valririo.www.mo.sorting;

/**
 * Shortage state change of one plan item (pos/v1/allocation/changeShortageState).
 */
public class ChangeShortageStateMo {
    /**
     * NeedAllocationOrderItem defines the codes 0, 10 and 20 for its own shortageState field.
     */
    private Integer shortageState;
    private String orderItemSourceKey;
    private Long allocationProductUnitUid;

    public void setShortageState(Integer shortageState) {
        this.shortageState = shortageState;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public void setAllocationProductUnitUid(Long allocationProductUnitUid) {
        this.allocationProductUnitUid = allocationProductUnitUid;
    }
}
