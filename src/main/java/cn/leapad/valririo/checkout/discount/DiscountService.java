package cn.leapad.valririo.checkout.discount;

import java.io.Serializable;

public class DiscountService implements Serializable {
    private String instance;

    public String getInstance() {
        return instance;
    }

}
