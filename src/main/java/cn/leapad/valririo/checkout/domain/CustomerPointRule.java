package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class CustomerPointRule implements Serializable {
    private int enablePointExchange;

    public int getEnablePointExchange() {
        return enablePointExchange;
    }

}
