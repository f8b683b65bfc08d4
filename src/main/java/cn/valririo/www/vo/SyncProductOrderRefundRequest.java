/*
 * Carries one product order id, read through its getter; it reads 0 when not set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SyncProductOrderRefundRequest implements Serializable {
    private long productOrderId;

    public long getProductOrderId() {
        return productOrderId;
    }

}
