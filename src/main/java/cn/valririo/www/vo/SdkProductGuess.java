/*
 * Read-only result that holds a barcode, a product name and a sell price. Nothing in the class
 * assigns these fields, so they stay null unless the object is filled by other means.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductGuess implements Serializable {
    private String barcode;
    private String productName;
    private BigDecimal sellPrice;

    public String getBarcode() {
        return barcode;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

}
