/*
 * How a DiscountComposite's discount is calculated; Money is the only value.
 */
package cn.leapad.valririo.checkout.vo;

public enum CalculateType {
    Money;
}
