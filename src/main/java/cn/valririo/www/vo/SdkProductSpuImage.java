/*
 * Records one image of a product SPU: its path, a cover flag, its order position, the owning user
 * id and created and updated time strings. It is built either empty and filled through setters, or
 * all at once through the eight-argument constructor. Spu and orderIndex have setters but no
 * getters, so they are only written here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductSpuImage implements Serializable {
    private String path;
    private int isCover;
    private long uid;
    private String spu;
    private int orderIndex;
    private int userId;
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Leaves every field at its default: strings null and numbers 0, so isCover reads 0.
     */
    public SdkProductSpuImage() {
    }

    /**
     * Argument order differs from field order: userId comes first, then uid, spu, isCover and
     * path.
     */
    public SdkProductSpuImage(int userId, long uid, String spu, int isCover, String path, int orderIndex, String createdDatetime, String updatedDatetime) {
        this.userId = userId;
        this.uid = uid;
        this.spu = spu;
        this.isCover = isCover;
        this.path = path;
        this.orderIndex = orderIndex;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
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

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

}
