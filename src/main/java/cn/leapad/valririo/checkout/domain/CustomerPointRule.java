package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class CustomerPointRule implements Serializable {
    private int enablePointExchange;
    private int pointExchangeType;

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

    public int getPointExchangeType() {
        return pointExchangeType;
    }

}
