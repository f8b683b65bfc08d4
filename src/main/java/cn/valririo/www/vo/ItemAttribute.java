package cn.valririo.www.vo;

import java.io.Serializable;

public class ItemAttribute implements Serializable {
    private long productAttributeUid;
    private long uid;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
