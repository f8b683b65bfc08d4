/*
 * Read-only clothing details for a product: material, place of origin, STC, performStandard and a
 * BigDecimal tagPrice. No field is assigned in the class, so each getter returns null unless the
 * object was filled by other means, such as deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductAttributeForClothing implements Serializable {
    private String material;
    private String originalPlace;
    private String STC;
    private String performStandard;
    private BigDecimal tagPrice;

    public String getMaterial() {
        return material;
    }

    public String getOriginalPlace() {
        return originalPlace;
    }

    public String getSTC() {
        return STC;
    }

    public String getPerformStandard() {
        return performStandard;
    }

    public BigDecimal getTagPrice() {
        return tagPrice;
    }

}
