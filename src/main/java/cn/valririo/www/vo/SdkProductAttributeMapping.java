/*
 * Links a product attribute uid to a product uid and stores an int suggest value. productUid can
 * be set but has no getter in this class, while the other two fields can be both read and written.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttributeMapping implements Serializable {
    private long productAttributeUid;
    private long productUid;
    private int suggest;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getSuggest() {
        return suggest;
    }

    public void setSuggest(int suggest) {
        this.suggest = suggest;
    }

}
