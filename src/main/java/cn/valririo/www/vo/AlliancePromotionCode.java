/*
 * Serializable holder of a list of promotion coupon codes as strings; the class itself never
 * assigns the list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class AlliancePromotionCode implements Serializable {
    private List<String> promotionCouponCodeList;

    public List<String> getPromotionCouponCodeList() {
        return promotionCouponCodeList;
    }

}
