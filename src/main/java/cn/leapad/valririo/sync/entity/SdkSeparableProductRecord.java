/*
 * Synced record tying a product uid to a quantity, with its own uid and a base flag. isBase
 * returns the flag as a raw int rather than a boolean, so callers compare it numerically.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSeparableProductRecord implements Serializable {
    private int base;
    private long productUid;
    private BigDecimal quantity;
    private long uid;

    public int isBase() {
        return base;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
