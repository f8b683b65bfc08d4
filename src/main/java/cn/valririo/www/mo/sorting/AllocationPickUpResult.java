/*
 * Wraps one list, which stays null when absent, so callers must check it before iterating.
 */
package cn.valririo.www.mo.sorting;

import java.util.List;

/**
 * Reply of pos/v1/allocation/pickUpTaskByItems.
 */
public class AllocationPickUpResult {
    private List<AllocationOrderVOItem> allocationOrderVOItems;

    public List<AllocationOrderVOItem> getAllocationOrderVOItems() {
        return allocationOrderVOItems;
    }
}
