/*
 * Per-composite discount mode; No_Enjoy_Promotion is its only value.
 */
package cn.leapad.valririo.checkout.vo;

public enum DiscountMode {
    No_Enjoy_Promotion;
}
