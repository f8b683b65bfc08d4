/*
 * A brand's uid and name, fixed by the constructor because there are no setters; Serializable for
 * Java object streams.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkProductBrand implements Serializable {
    private String name;
    private long uid;

    public SdkProductBrand(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }
}
