package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

public class PrepareCoupon {
    private String code;
    private BigDecimal maxConsume;
    private String payMethodCode;

    public String getCode() {
        return code;
    }

    public BigDecimal getMaxConsume() {
        return maxConsume;
    }

    public String getPayMethodCode() {
        return payMethodCode;
    }
}
