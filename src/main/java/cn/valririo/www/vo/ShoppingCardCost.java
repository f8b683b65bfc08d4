/*
 * Describes a shopping card charge: uid, amount, name, start and expiry times, and balance.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShoppingCardCost implements Serializable {
    private long uid;
    /**
     * Only amount has a setter; balance is stored separately and is not reduced when amount
     * changes.
     */
    private BigDecimal amount;
    private String name;
    /**
     * Both times stay unparsed strings.
     */
    private String startUseDateTime;
    private String expireDateTime;
    private BigDecimal balance;

    public long getUid() {
        return uid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public BigDecimal getBalance() {
        return balance;
    }

}
