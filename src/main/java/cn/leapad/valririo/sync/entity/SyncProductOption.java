/*
 * Holds per-product option values. The BigDecimal limitPerOrder and the two int hide flags are
 * readable and writable, while productUid and userId can only be set.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductOption implements Serializable {
    /**
     * limitPerOrder is null until set, so callers can tell an unset limit apart from an explicit
     * zero.
     */
    private BigDecimal limitPerOrder;
    /**
     * The hide fields are ints with no restriction to 0 or 1 here.
     */
    private int hideFromEShop;
    private int hideFromSelfService;
    private long productUid;
    private int userId;

    public BigDecimal getLimitPerOrder() {
        return limitPerOrder;
    }

    public void setLimitPerOrder(BigDecimal limitPerOrder) {
        this.limitPerOrder = limitPerOrder;
    }

    public int getHideFromEShop() {
        return hideFromEShop;
    }

    public void setHideFromEShop(int hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public int getHideFromSelfService() {
        return hideFromSelfService;
    }

    public void setHideFromSelfService(int hideFromSelfService) {
        this.hideFromSelfService = hideFromSelfService;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
