package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttributeMapping implements Serializable {
    private long productAttributeUid;
    private long productUid;
    private short suggest;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public short getSuggest() {
        return suggest;
    }

    public void setSuggest(short suggest) {
        this.suggest = suggest;
    }

}
