/*
 * Carries a customer category's uid and name, with a getter and setter for each; the name may be
 * null.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCustomercategory implements Serializable {
    private String name;
    private long uid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
