package cn.valririo.www.vo;

import java.io.Serializable;

public class DiscardProductImage implements Serializable {
    private String imageUrl;
    private String remark;

    /** A photo of a reported loss: the file (local path, then the uploaded path) and its remark. */
    public DiscardProductImage(String imageUrl, String remark) {
        this.imageUrl = imageUrl;
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRemark() {
        return remark;
    }

}
