/*
 * One nutrient line of a product: the nutrient's uid, name and unit name, plus a quantity and a
 * standard quantity, each with a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkProductNutrient {
    private String nutrientName;
    private long nutrientUid;
    private String nutrientUnitName;
    /**
     * Both quantities are BigDecimal for exact decimal values and are null until set, so code
     * comparing quantity with standardQuantity must check both for null first.
     */
    private BigDecimal quantity;
    private BigDecimal standardQuantity;

    public String getNutrientName() {
        return nutrientName;
    }

    public long getNutrientUid() {
        return nutrientUid;
    }

    public String getNutrientUnitName() {
        return nutrientUnitName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    public void setNutrientName(String nutrientName) {
        this.nutrientName = nutrientName;
    }

    public void setNutrientUid(long nutrientUid) {
        this.nutrientUid = nutrientUid;
    }

    public void setNutrientUnitName(String nutrientUnitName) {
        this.nutrientUnitName = nutrientUnitName;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setStandardQuantity(BigDecimal standardQuantity) {
        this.standardQuantity = standardQuantity;
    }
}
