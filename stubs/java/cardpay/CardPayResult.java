// Stand-in for the card-pay service SDK (served by no registry): a paid card payment, handed on
// as the extra "cardPaySuccess".
package cardpay;

import java.io.Serializable;
import java.math.BigDecimal;

public class CardPayResult implements Serializable {
    private final String cardNo;
    private final String orderNo;
    private final String tradeNo;
    private final long uid;
    private final BigDecimal amount;

    public CardPayResult(String cardNo, String orderNo, String tradeNo, long uid, BigDecimal amount) {
        this.cardNo = cardNo;
        this.orderNo = orderNo;
        this.tradeNo = tradeNo;
        this.uid = uid;
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
