/*
 * Kinds of activity a DiscountAnalysis entry reports its discount under.
 */
package cn.leapad.valririo.checkout.vo;

public enum ActivityType {
    PROMOTION_COMBO,
    SURCHARGE_FEE,
    SHIPPING_FEE;

    private int type;

    public int getType() {
        return type;
    }

}
