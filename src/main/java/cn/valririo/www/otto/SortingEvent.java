package cn.valririo.www.otto;

import cn.valririo.www.mo.sorting.NeedAllocationOrder;

/**
 * Sorting screens talk through it: -61 task added (needAllocationOrder), -62 current box changed,
 * -63 box content changed, -64 sorting saved, -66 sorting round finished.
 */
public class SortingEvent {
    private int type;
    private NeedAllocationOrder needAllocationOrder;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NeedAllocationOrder getNeedAllocationOrder() {
        return needAllocationOrder;
    }

    public void setNeedAllocationOrder(NeedAllocationOrder needAllocationOrder) {
        this.needAllocationOrder = needAllocationOrder;
    }

    public SortingEvent() {
    }

    public SortingEvent(int type) {
        this.type = type;
    }
}
