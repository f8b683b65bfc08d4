package cn.valririo.www.vo;

import java.io.Serializable;

import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;

/**
 * The scale barcode format set in the cloud: the data format (amount and weight accuracy) that
 * scale barcodes are currently built with.
 */
public class CloudBarcodeFormat implements Serializable {
    private SyncBarcodeDataFormat currentBarcodeDataFormat;
    private SyncBarcodeDataFormat syncBarcodeDataFormat_13;
    private SyncBarcodeDataFormat syncBarcodeDataFormat_18;

    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return currentBarcodeDataFormat;
    }

    /** The format of 13-digit scale barcodes. */
    public SyncBarcodeDataFormat getSyncBarcodeDataFormat_13() {
        return syncBarcodeDataFormat_13;
    }

    /** The format of 18-digit scale barcodes. */
    public SyncBarcodeDataFormat getSyncBarcodeDataFormat_18() {
        return syncBarcodeDataFormat_18;
    }
}
