/*
 * Ties an image id to a barcode and a time in milliseconds. Only the time can change after
 * construction.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImage implements Serializable {
    private String imageId;
    private String barcode;
    private long date;

    /**
     * Takes barcode before imageId, the reverse of the field order. Both are Strings, so swapped
     * arguments still compile.
     */
    public AiImage(String barcode, String imageId, long date) {
        this.barcode = barcode;
        this.imageId = imageId;
        this.date = date;
    }

    public String getImageId() {
        return imageId;
    }

    public String getBarcode() {
        return barcode;
    }

    /** The time of its last update, in milliseconds. */
    public long getUpdateTime() {
        return date;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
