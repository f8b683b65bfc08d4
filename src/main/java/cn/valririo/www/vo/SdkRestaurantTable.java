/*
 * Describes one restaurant table: uid, area uid and name, enable flag, name and number, time
 * strings, service state, appointment status and same-slot statuses, split name and table status.
 * Identity rests on the uid alone, so copies made with clone match the original in sets and maps.
 * Only serviceState can be changed through a setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRestaurantTable implements Serializable, Cloneable {
    private long uid;
    private long restaurantAreaUid;
    private int enable;
    private String name;
    private String number;
    private String createdDatetime;
    private String updatedDatetime;
    private String restaurantAreaName;
    private int serviceState;
    private AppointmentTableStatus appointmentTableStatus;
    private List<AppointmentTableStatus> sameTimeSlotTableStatus;
    private String splitName;
    private int tableStatus;

    public long getUid() {
        return uid;
    }

    /** The same table of the store: a hung order keeps copies of its tables, the areas are reloaded. */
    @Override
    public boolean equals(Object other) {
        // Compares uid only and ignores name, area and status, so two tables with uid 7 are equal
        // even if one holds an older status.
        return other instanceof SdkRestaurantTable && ((SdkRestaurantTable) other).uid == uid;
    }

    @Override
    public int hashCode() {
        // Hashes the same uid that equals compares, so equal tables always get equal hash codes.
        return Long.hashCode(uid);
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public int getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public AppointmentTableStatus getAppointmentTableStatus() {
        return appointmentTableStatus;
    }

    public List<AppointmentTableStatus> getSameTimeSlotTableStatus() {
        return sameTimeSlotTableStatus;
    }

    public String getSplitName() {
        return splitName;
    }

    public int getTableStatus() {
        return tableStatus;
    }


    /** A shallow copy: the fields' objects are shared with this table. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
