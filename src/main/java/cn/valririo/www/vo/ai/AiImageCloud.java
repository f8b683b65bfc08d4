/*
 * Holds one image record: image id, barcode, feature text, collecting and owning user ids, created
 * and updated times as text, and a delete marker.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImageCloud implements Serializable {
    /**
     * isDelete is an int with no setter here, so it reads 0 unless filled by other means. The
     * class does not interpret its values.
     */
    private int isDelete;
    private String imageId;
    private String collectUserId;
    private String feature;
    private String barcode;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * userId and collectUserId are Strings here, while AiUploadImage keeps its user id as a long,
     * so converting between them needs parsing.
     */
    private String userId;

    public int getIsDelete() {
        return isDelete;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCollectUserId() {
        return collectUserId;
    }

    public void setCollectUserId(String collectUserId) {
        this.collectUserId = collectUserId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
