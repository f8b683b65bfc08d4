package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the checkout has applied the sale's coupons; a new checkout starts without. */
public class CouponApplyState {
    private static volatile boolean applied;

    public static void setApplied(boolean value) {
        applied = value;
    }
}
