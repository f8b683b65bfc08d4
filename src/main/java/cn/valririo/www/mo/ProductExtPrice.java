/*
 * Write-only holder of a product's original prices: the tax amount, the sell price and the totals
 * with and without tax, each a BigDecimal. No getters exist, and each setter stores the given
 * reference as it is, null included.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class ProductExtPrice {
    private BigDecimal totalOriginalTaxPrice;
    private BigDecimal originalSellPrice;
    private BigDecimal totalOriginalPriceWithTax;
    private BigDecimal totalOriginalPriceWithoutTax;

    public void setTotalOriginalTaxPrice(BigDecimal totalOriginalTaxPrice) {
        this.totalOriginalTaxPrice = totalOriginalTaxPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public void setTotalOriginalPriceWithTax(BigDecimal totalOriginalPriceWithTax) {
        this.totalOriginalPriceWithTax = totalOriginalPriceWithTax;
    }

    public void setTotalOriginalPriceWithoutTax(BigDecimal totalOriginalPriceWithoutTax) {
        this.totalOriginalPriceWithoutTax = totalOriginalPriceWithoutTax;
    }
}
