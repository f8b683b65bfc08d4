package cn.valririo.www.mo.sorting.receiveAllocation;

import java.util.ArrayList;
import java.util.List;

/**
 * A receiving plan as the cloud's plan page returns it: the plan with its items.
 */
public class ReceiveAllocationPlanDto extends ReceiveAllocationPlan {
    private List<ReceiveAllocationPlanItemDto> items;

    public List<ReceiveAllocationPlanItemDto> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<ReceiveAllocationPlanItemDto> items) {
        this.items = items;
    }
}
