/*
 * Wraps one PromotionProductDiscountGroup fixed at construction; the reference cannot change, but
 * the group's product uid list and promotion price stay mutable through it.
 */
package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;

/** A promotion in effect with the products it discounts (RamStatic.promotionDiscountAndProducts). */
public class PromotionDiscountAndProducts implements Serializable {
    private final PromotionProductDiscountGroup promotionProductDiscountGroup;

    public PromotionDiscountAndProducts(PromotionProductDiscountGroup promotionProductDiscountGroup) {
        this.promotionProductDiscountGroup = promotionProductDiscountGroup;
    }

    public PromotionProductDiscountGroup getPromotionProductDiscountGroup() {
        return promotionProductDiscountGroup;
    }
}
