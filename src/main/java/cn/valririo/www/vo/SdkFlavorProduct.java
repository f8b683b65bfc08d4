package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkFlavorProduct implements Serializable {
    private int userId;
    private long productattributeUid;
    private long productUid;
    private long productUnitUid;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductattributeUid(long productattributeUid) {
        this.productattributeUid = productattributeUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

}
