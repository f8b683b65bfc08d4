/*
 * Holds one product category: its uid, name, parent uid, display order, enable flag and
 * visibility, serializable and held by both SdkProduct and SdkCategoryOption.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {
    private long uid;
    private int enable;
    private String name;
    private long parentUid;
    private int categoryOrder;
    private String visibility;

    /**
     * Every other field keeps its default: enable, parentUid and categoryOrder start at 0, and
     * name and visibility start null.
     */
    public SdkCategory(long uid) {
        this.uid = uid;
    }

    /**
     * Leaves enable, parentUid and categoryOrder at 0 and visibility null.
     */
    public SdkCategory(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentUid() {
        return parentUid;
    }

    public void setParentUid(long parentUid) {
        this.parentUid = parentUid;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    /**
     * Read-only here: no setter in this class assigns visibility, so a category built by either
     * constructor returns null.
     */
    public String getVisibility() {
        return visibility;
    }

}
