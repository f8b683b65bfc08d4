package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductSpuImage implements Serializable {
    private String path;
    private int isCover;
    private long uid;
    private String spu;
    private int orderIndex;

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

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

}
