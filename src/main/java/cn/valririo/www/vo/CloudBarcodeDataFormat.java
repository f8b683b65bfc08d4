package cn.valririo.www.vo;

import java.io.Serializable;

import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;

/** The scale-barcode data format that the cloud sets for the store: the one in use. */
public class CloudBarcodeDataFormat implements Serializable {
    private SyncBarcodeDataFormat currentBarcodeDataFormat;

    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return currentBarcodeDataFormat;
    }
}
