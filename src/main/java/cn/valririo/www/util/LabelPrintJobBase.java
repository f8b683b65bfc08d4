package cn.valririo.www.util;

import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;

/** Label jobs print copies of a sorting line, so that the line itself keeps its values. */
public final class LabelPrintJobBase {
    private LabelPrintJobBase() {
    }

    public static NeedAllocationOrderItem copyItem(NeedAllocationOrderItem item) {
        return item.clone();
    }
}
