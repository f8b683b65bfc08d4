package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class CustomerPointRule implements Serializable {
    private int enablePointExchange;
    private int pointExchangeType;
    private String pointExchangeOneProduct;

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

    public int getPointExchangeType() {
        return pointExchangeType;
    }

    public String getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

}
