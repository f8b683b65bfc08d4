/*
 * A supplier identified by a uid fixed at construction, with a name that can be set and read
 * later.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSupplier implements Serializable {
    private long uid;
    private String name;

    public SdkSupplier(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
