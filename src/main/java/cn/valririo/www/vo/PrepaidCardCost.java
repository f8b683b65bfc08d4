/*
 * Records one prepaid card charge: the card's uid, serial and number, the amount, and the balance,
 * each with a getter and setter. The amount and balance are independent BigDecimals, and nothing
 * here derives one from the other, so callers must keep them consistent.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepaidCardCost implements Serializable {
    private long uid;
    private BigDecimal amount;
    private String sn;
    private String cardNumber;
    private BigDecimal balance;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

}
