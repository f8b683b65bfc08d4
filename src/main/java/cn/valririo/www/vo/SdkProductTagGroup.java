package cn.valririo.www.vo;

import java.io.Serializable;

/** A group of product tags, such as the cashier tags (收银标签). */
public class SdkProductTagGroup implements Serializable {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
