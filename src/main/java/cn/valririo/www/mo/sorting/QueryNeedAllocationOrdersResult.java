/*
 * Holds the orders that still need allocation. The list has no default value, so it stays null
 * until it is set.
 */
package cn.valririo.www.mo.sorting;

import java.util.List;

/**
 * Reply of pos/v1/allocation/queryNeedAllocationOrdersFromAllocationplan.
 */
public class QueryNeedAllocationOrdersResult {
    private List<NeedAllocationOrder> result;

    public List<NeedAllocationOrder> getResult() {
        return result;
    }

    public void setResult(List<NeedAllocationOrder> result) {
        this.result = result;
    }
}
