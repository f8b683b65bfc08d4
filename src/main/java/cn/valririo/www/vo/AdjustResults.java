/*
 * Serializable holder of one product uid, which is read through its getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class AdjustResults implements Serializable {
    private long productUid;

    public long getProductUid() {
        return productUid;
    }

}
