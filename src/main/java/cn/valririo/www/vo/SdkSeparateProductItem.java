/*
 * Holds a sub-product uid and a BigDecimal separate quantity, both readable only; nothing here
 * sets them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSeparateProductItem implements Serializable {
    private BigDecimal separateQuantity;
    private long subProductUid;

    public BigDecimal getSeparateQuantity() {
        return separateQuantity;
    }

    public long getSubProductUid() {
        return subProductUid;
    }

}
