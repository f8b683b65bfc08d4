package cn.valririo.www.vo;

import java.io.Serializable;

public class DiscardProductImage implements Serializable {
    private String imageUrl;
    private String remark;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRemark() {
        return remark;
    }

}
