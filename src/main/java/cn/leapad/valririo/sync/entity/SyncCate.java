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

}
