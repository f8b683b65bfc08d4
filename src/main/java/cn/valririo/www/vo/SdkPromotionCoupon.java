package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPromotionCoupon implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

}
