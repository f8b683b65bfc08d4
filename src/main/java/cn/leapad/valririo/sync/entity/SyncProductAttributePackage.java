/*
 * Exposes a type code, a uid and a name through getters alone; none can be set here, so they keep
 * Java defaults unless deserialized.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncProductAttributePackage implements Serializable {
    private int packageType;
    private long uid;
    private String packageName;

    public int getPackageType() {
        return packageType;
    }

    public long getUid() {
        return uid;
    }

    public String getPackageName() {
        return packageName;
    }

}
