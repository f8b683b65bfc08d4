/*
 * Links a product uid to two printer uid strings, the second for label printers, and exposes them
 * through getters only.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCate implements Serializable {
    private String printerUids;
    private String labelPrinterUids;
    private long productUid;

    public SyncCate() {
    }

    /**
     * Parameters come as productUid, printerUids, labelPrinterUids, which is not field order;
     * swapping the two strings still compiles.
     */
    public SyncCate(long productUid, String printerUids, String labelPrinterUids) {
        this.productUid = productUid;
        this.printerUids = printerUids;
        this.labelPrinterUids = labelPrinterUids;
    }

    public String getPrinterUids() {
        return printerUids;
    }

    public String getLabelPrinterUids() {
        return labelPrinterUids;
    }

    public long getProductUid() {
        return productUid;
    }

}
