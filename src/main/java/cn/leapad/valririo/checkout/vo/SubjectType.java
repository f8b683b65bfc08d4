/*
 * Goods limits NormalBasketItem totals to the goods; Sell includes the additions.
 */
package cn.leapad.valririo.checkout.vo;

public enum SubjectType {
    Goods,
    Sell;
}
