/*
 * Pairs a conversion value with the name of its unit.
 */
package cn.valririo.www.valririo_pos_android_new.mo;

import java.math.BigDecimal;

/**
 * A weight conversion parameter of a unit; one per unit.
 */
public class ConversionParam {
    private BigDecimal value;
    private String unitName;

    public BigDecimal getValue() {
        return value;
    }

    public String getUnitName() {
        return unitName;
    }

    public ConversionParam(BigDecimal value, String unitName) {
        this.value = value;
        this.unitName = unitName;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use unitName only, so two params for one unit with different values
        // are equal and a HashSet keeps the first. A null unitName equals another null.
        return o instanceof ConversionParam && java.util.Objects.equals(unitName, ((ConversionParam) o).unitName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(unitName);
    }
}
