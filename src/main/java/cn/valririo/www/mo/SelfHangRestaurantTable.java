/*
 * One restaurant table: its uid, name, number, its area's uid, an integer enable flag, and created
 * and updated times as strings. Only setters exist.
 */
package cn.valririo.www.mo;

public class SelfHangRestaurantTable {
    /**
     * Refers to its area by uid only; no area object is held.
     */
    private long restaurantAreaUId;
    private String createdDatetime;
    private int enable;
    private String name;
    private String number;
    private long uId;
    private String updatedDatetime;

    public void setRestaurantAreaUId(long restaurantAreaUId) {
        this.restaurantAreaUId = restaurantAreaUId;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
