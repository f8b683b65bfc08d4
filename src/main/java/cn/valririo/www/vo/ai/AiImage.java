package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImage implements Serializable {
    private String imageId;
    private String barcode;
    private String updateTime;
    private long date;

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

    public String getUpdateTime() {
        return updateTime;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
