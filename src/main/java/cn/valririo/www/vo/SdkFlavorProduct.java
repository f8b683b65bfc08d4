/*
 * Links a user id and a productattribute uid to a product uid, a product unit uid and a quantity;
 * only setters exist, so nothing in the class reads the values back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkFlavorProduct implements Serializable {
    private int userId;
    private long productattributeUid;
    private long productUid;
    private long productUnitUid;
    /**
     * A BigDecimal that stays null until set, while the other fields default to 0.
     */
    private BigDecimal productQuantity;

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

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

}
