package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCate implements Serializable {
    private String printerUids;
    private String labelPrinterUids;
    private long productUid;

    public String getPrinterUids() {
        return printerUids;
    }

    public String getLabelPrinterUids() {
        return labelPrinterUids;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }

    public void setLabelPrinterUids(String labelPrinterUids) {
        this.labelPrinterUids = labelPrinterUids;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
