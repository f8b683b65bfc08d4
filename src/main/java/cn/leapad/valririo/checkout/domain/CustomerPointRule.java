/*
 * Read-only holder of a point exchange rule: an enable flag and a type as ints, plus a per-product
 * amount and an exchange amount as BigDecimals. With no setters here, the two amounts may be null.
 */
package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerPointRule implements Serializable {
    private int enablePointExchange;
    private int pointExchangeType;
    private BigDecimal pointExchangeOneProduct;
    private BigDecimal pointExchangeAmount;

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

    public int getPointExchangeType() {
        return pointExchangeType;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

}
