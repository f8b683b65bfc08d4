package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPromotionCoupon implements Serializable {
    private String name;
    private String couponIncomeCustomPaymethod;
    private int couponIncomeType;
    private String couponIncomeValue;
    private long uid;
    private String not;

    public String getName() {
        return name;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public int getCouponIncomeType() {
        return couponIncomeType;
    }

    public String getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public long getUid() {
        return uid;
    }

    public String getNot() {
        return not;
    }

}
