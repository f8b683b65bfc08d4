/*
 * Quantity of a product in one auxiliary unit, named by that unit's uid; BigDecimal keeps decimal
 * amounts exact.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AuxiliaryUnitQuantity implements Serializable {
    private long auxiliaryProductUnitUid;
    private BigDecimal auxiliaryQuantity;

    public long getAuxiliaryProductUnitUid() {
        return auxiliaryProductUnitUid;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

}
