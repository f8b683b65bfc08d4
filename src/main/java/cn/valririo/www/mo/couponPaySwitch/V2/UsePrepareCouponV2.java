/*
 * Pairs a PrepareCouponResponse with an int quantity, which starts at 0, and can copy itself.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

public class UsePrepareCouponV2 implements Cloneable {
    private PrepareCouponResponse prepareCoupon;
    private int qty;

    public PrepareCouponResponse getPrepareCoupon() {
        return prepareCoupon;
    }

    public void setPrepareCoupon(PrepareCouponResponse prepareCoupon) {
        this.prepareCoupon = prepareCoupon;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /** A shallow copy. */
    public UsePrepareCouponV2 copy() {
        try {
            // Object.clone copies fields only, so the copy and the original share one
            // PrepareCouponResponse, while each keeps its own qty.
            return (UsePrepareCouponV2) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone cannot throw here; the catch exists only
            // because the exception is checked.
            throw new AssertionError(e);
        }
    }
}
