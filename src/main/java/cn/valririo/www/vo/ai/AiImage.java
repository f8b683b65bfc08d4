package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImage implements Serializable {
    private String imageId;
    private String barcode;
    private String updateTime;

    public String getImageId() {
        return imageId;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

}
