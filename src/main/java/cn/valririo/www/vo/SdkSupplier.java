package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSupplier implements Serializable {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

}
