package cn.valririo.www.vo;

import java.io.Serializable;

import cn.leapad.valririo.sync.entity.SyncBarcodeDataFormat;

/**
 * The scale barcode format set in the cloud: the data format (amount and weight accuracy) that
 * scale barcodes are currently built with.
 */
public class CloudBarcodeFormat implements Serializable {
    private SyncBarcodeDataFormat currentBarcodeDataFormat;

    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return currentBarcodeDataFormat;
    }
}
