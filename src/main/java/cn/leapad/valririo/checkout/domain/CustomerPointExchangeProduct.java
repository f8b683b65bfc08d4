package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

public class CustomerPointExchangeProduct implements Serializable {
    private long productUid;
    private String pointExchangeOneProduct;

    public long getProductUid() {
        return productUid;
    }

    public String getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

}
