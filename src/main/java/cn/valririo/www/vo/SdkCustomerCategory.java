package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {
    private long uid;
    private BigDecimal discount;
    private String name;
    private int payUpgrade;

    public SdkCustomerCategory(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public int getPayUpgrade() {
        return payUpgrade;
    }

}
