/*
 * Mutable pair of totals, amount and quantity, in public fields that start as null.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class PromotionPassProductData {
    public BigDecimal totalAmount;
    public BigDecimal totalQty;
}
