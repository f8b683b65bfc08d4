/*
 * An area of tables: a uid from the constructor, a settable name, and a table list that has only a
 * getter and is never assigned in this class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRestaurantArea implements Serializable {
    private long uid;
    private String name;
    private List<SdkRestaurantTable> sdkRestaurantTables;

    public SdkRestaurantArea(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

}
