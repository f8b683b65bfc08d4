/*
 * Mutable holder for one product variant, keyed by a color number and a size number, with its
 * default barcode and two flags about that barcode. Each field is set on its own, and no setter
 * checks or updates another field.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ColorSizeProduct implements Serializable {
    private SdkProduct sdkProduct;
    /**
     * Color and size numbers are strings, so leading zeros in a code are kept.
     */
    private String colorNumber;
    private String sizeNumber;
    /**
     * Nothing here checks the barcode against colorNumber or sizeNumber, or rejects null.
     */
    private String defaultBarcode;
    private boolean barcodeExist;
    private boolean barcodeRepeat;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getColorNumber() {
        return colorNumber;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }

    public String getSizeNumber() {
        return sizeNumber;
    }

    public void setSizeNumber(String sizeNumber) {
        this.sizeNumber = sizeNumber;
    }

    public String getDefaultBarcode() {
        return defaultBarcode;
    }

    public void setDefaultBarcode(String defaultBarcode) {
        this.defaultBarcode = defaultBarcode;
    }

    public void setBarcodeExist(boolean barcodeExist) {
        this.barcodeExist = barcodeExist;
    }

    public void setBarcodeRepeat(boolean barcodeRepeat) {
        this.barcodeRepeat = barcodeRepeat;
    }

}
