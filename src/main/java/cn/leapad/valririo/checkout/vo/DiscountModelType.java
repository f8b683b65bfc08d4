/*
 * Kinds of discount source a DiscountModel is built with.
 */
package cn.leapad.valririo.checkout.vo;

public enum DiscountModelType {
    THIRD_DISCOUNT,
    PROMOTION_GROUP,
    PROMOTION_COMBO,
    PAYMENT_DISCOUNT;
}
