package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;
import java.util.Date;

public class Coupon implements Serializable {
    private String promotionCoupon;
    private String code;
    private Date expiredDate;

    public String getPromotionCoupon() {
        return promotionCoupon;
    }

    public String getCode() {
        return code;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

}
