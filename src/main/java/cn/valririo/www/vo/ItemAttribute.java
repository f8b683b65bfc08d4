package cn.valririo.www.vo;

import java.io.Serializable;

public abstract class ItemAttribute implements Serializable {
    private long uid;
    private long productAttributeUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public abstract SdkProductAttribute deepCopy();

    /**
     * An attribute kept only under the uid of the product's attribute (a line stored without its
     * own uid) is found again under that uid.
     */
    public void reloadAttributeIfNoCode() {
        if (uid == 0) {
            uid = productAttributeUid;
        }
    }

}
