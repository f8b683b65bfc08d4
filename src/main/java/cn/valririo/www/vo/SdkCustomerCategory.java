package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {
    private long uid;
    private BigDecimal discount;
    private String name;
    private int payUpgrade;

    public long getUid() {
        return uid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getName() {
        return name;
    }

    public int getPayUpgrade() {
        return payUpgrade;
    }

}
