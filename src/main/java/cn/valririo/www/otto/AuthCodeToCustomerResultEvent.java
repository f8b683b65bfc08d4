package cn.valririo.www.otto;

import java.math.BigDecimal;

/**
 * Result of a customer identified by a payment code: type 1 when the customer paid.
 */
public class AuthCodeToCustomerResultEvent {
    public String tag;
    public int type;
    public BigDecimal customerPayMoney;
    public BigDecimal onlinePayMoney;
}
