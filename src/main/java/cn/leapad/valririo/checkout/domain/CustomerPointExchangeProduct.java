/*
 * Read-only holder of a product uid and a per-product point exchange amount; it has no setters,
 * and the amount may be null.
 */
package cn.leapad.valririo.checkout.domain;

import java.math.BigDecimal;

import java.io.Serializable;

public class CustomerPointExchangeProduct implements Serializable {
    private long productUid;
    private BigDecimal pointExchangeOneProduct;

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

}
