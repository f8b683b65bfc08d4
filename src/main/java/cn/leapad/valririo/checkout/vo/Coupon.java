/*
 * Read-only view of a checkout coupon: the SDK promotion coupon, its code and its expiry date,
 * exposed through getters alone.
 */
package cn.leapad.valririo.checkout.vo;

import cn.valririo.www.vo.SdkPromotionCoupon;

import java.io.Serializable;
import java.util.Date;

public class Coupon implements Serializable {
    private SdkPromotionCoupon promotionCoupon;
    private String code;
    private Date expiredDate;

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public String getCode() {
        return code;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

}
