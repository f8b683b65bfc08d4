package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;

/**
 * A label job: it goes to the label printer. The label size is in millimetres; printType 1 means
 * the label follows a template.
 */
public abstract class LabelPrintJobBase extends BasePrintJob {
    protected int labelWidth = 40;
    protected int labelHeight = 30;
    protected int printType;

    /** Label jobs print copies of a sorting line, so that the line itself keeps its values. */
    public static NeedAllocationOrderItem copyItem(NeedAllocationOrderItem item) {
        return item.clone();
    }
}
