/*
 * Carries a customer deposit rule's uid, user id and deposit amount through setters only; the
 * amount is a BigDecimal that stays null until set.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class SyncCustomerDepositRule implements Serializable {
    private long uid;
    private long userId;
    private BigDecimal depositAmount;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        this.depositAmount = depositAmount;
    }

}
