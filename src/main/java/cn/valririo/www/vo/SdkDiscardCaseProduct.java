/*
 * Describes a discard case product by its uid, the unit uid and quantity on the case side, and a
 * unit uid and quantity on the item side. Only getters exist, so the class itself never assigns
 * these fields; the BigDecimal quantities can be null and the uids default to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkDiscardCaseProduct implements Serializable {
    private long discardCaseProductUid;
    private long discardCaseProductUnitUid;
    private BigDecimal discardCaseProductQuantity;
    private long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;

    public long getDiscardCaseProductUid() {
        return discardCaseProductUid;
    }

    public long getDiscardCaseProductUnitUid() {
        return discardCaseProductUnitUid;
    }

    public BigDecimal getDiscardCaseProductQuantity() {
        return discardCaseProductQuantity;
    }

    public long getDiscardCaseItemProductUnitUid() {
        return discardCaseItemProductUnitUid;
    }

    public BigDecimal getDiscardCaseItemProductQuantity() {
        return discardCaseItemProductQuantity;
    }

}
