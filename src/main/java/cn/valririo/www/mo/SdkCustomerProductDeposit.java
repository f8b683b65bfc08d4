/*
 * Read-only record of a product deposit take: the product uid, the quantity taken as a BigDecimal,
 * and a ticketSn string.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkCustomerProductDeposit {
    private long productUid;
    private BigDecimal takeQty;
    private String ticketSn;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getTakeQty() {
        return takeQty;
    }

    public String getTicketSn() {
        return ticketSn;
    }
}
