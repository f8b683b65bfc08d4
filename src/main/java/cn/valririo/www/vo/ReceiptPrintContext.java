/*
 * Carries two receipt print options: whether the printer is a non-client printer, and whether
 * items are grouped by category.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ReceiptPrintContext implements Serializable {
    private boolean nonClientPrinter;
    private boolean sortByCategory;

    /**
     * Leaves both flags false.
     */
    public ReceiptPrintContext() {
    }

    public ReceiptPrintContext(boolean nonClientPrinter, boolean sortByCategory) {
        this.nonClientPrinter = nonClientPrinter;
        this.sortByCategory = sortByCategory;
    }

    /** Whether the receipt lists its items grouped by category. */
    public boolean shouldSortByCategory() {
        return sortByCategory;
    }

    public boolean isNonClientPrinter() {
        return nonClientPrinter;
    }

}
