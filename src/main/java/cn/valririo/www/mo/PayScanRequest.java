package cn.valririo.www.mo;

import java.math.BigDecimal;

public class PayScanRequest {
    private BigDecimal amount;
    private String payMethod;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayMethod() {
        return payMethod;
    }
}
