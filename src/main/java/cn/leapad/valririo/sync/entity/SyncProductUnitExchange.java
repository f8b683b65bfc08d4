/*
 * Holds nine values for one unit record, but only exchangeQuantity can be read back here. The
 * other eight can only be set, and are otherwise reachable only through serialization or
 * reflection.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncProductUnitExchange implements Serializable {
    /**
     * exchangeQuantity is null until set and is stored with no check against zero or negative
     * values.
     */
    private BigDecimal exchangeQuantity;
    private int userId;
    private long productUid;
    private long productUnitUid;
    /**
     * The is-prefixed fields and enable are ints, not booleans, so the class accepts any int, not
     * just 0 and 1.
     */
    private int isBase;
    private int isRequest;
    private int enable;
    private int isStockTaking;
    private int isTicket;

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setIsBase(int isBase) {
        this.isBase = isBase;
    }

    public void setIsRequest(int isRequest) {
        this.isRequest = isRequest;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setIsStockTaking(int isStockTaking) {
        this.isStockTaking = isStockTaking;
    }

    public void setIsTicket(int isTicket) {
        this.isTicket = isTicket;
    }

}
