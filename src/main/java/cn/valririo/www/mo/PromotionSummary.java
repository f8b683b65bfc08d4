/*
 * Read-only summary row of one promotion: its name, the amount and item quantity as BigDecimal
 * values, and a receipt count as an int that starts at 0.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class PromotionSummary {
    private BigDecimal amount;
    private BigDecimal itemQty;
    private String promotionName;
    private int receiptCnt;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getItemQty() {
        return itemQty;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public int getReceiptCnt() {
        return receiptCnt;
    }
}
