// Stand-in for the card-pay service SDK (stored-value card terminal, served by no registry):
// a payment asked of the card reader.
package cardpay;

import java.math.BigDecimal;

public class CardPayRequest {
    private final Integer payMethodCode;
    private final BigDecimal amount;

    public CardPayRequest(Integer payMethodCode, BigDecimal amount) {
        this.payMethodCode = payMethodCode;
        this.amount = amount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
