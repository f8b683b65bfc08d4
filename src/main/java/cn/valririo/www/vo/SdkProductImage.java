/*
 * Represents one product image: its file path, an int cover flag, its own uid, the owning
 * product's uid, barcode and name, and an optional reference to the full SdkProduct. The uid
 * constructor builds an image known only by its uid, leaving every other field at its default. All
 * other members are plain getters and setters with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImage implements Serializable {
    /**
     * Kept next to productUid, barcode and productName; the setters do not keep these in step with
     * the referenced product.
     */
    private SdkProduct sdkProduct;
    private String path;
    /**
     * An int rather than a boolean; this class puts no rule on which values it may hold.
     */
    private int isCover;
    private long uid;
    private long productUid;
    private String barcode;
    private String productName;

    public SdkProductImage() {
    }

    public SdkProductImage(long uid) {
        this.uid = uid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
