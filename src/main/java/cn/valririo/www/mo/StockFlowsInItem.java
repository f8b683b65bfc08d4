package cn.valririo.www.mo;

import java.math.BigDecimal;

/** A line of a stock-flow sheet (flow in or out) as the cloud takes it: the product, its quantity and buy price. */
public class StockFlowsInItem {
    private long productUid;
    private BigDecimal quantity;
    private BigDecimal buyPrice;

    public StockFlowsInItem(long productUid, BigDecimal quantity, BigDecimal buyPrice) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.buyPrice = buyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
