/*
 * Carries a delivery route's name and two identifiers: a nullable Long id and a primitive long
 * uid, which reads 0 when unset, neither derived from the other.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncDeliveryRoute implements Serializable {
    private Long id;
    private String routeName;
    private long uid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
