package cn.valririo.www.mo.sorting.receiveAllocation;

import java.util.List;

/**
 * Reply of pos/v1/receiveAllocation/queryReceiveAllocationPlanPage: the plans of the date range.
 */
public class QueryReceiveAllocationPlanResult {
    private List<ReceiveAllocationPlanDto> result;

    public List<ReceiveAllocationPlanDto> getResult() {
        return result;
    }
}
