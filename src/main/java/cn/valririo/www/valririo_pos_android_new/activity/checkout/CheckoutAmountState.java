package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the amount to pay is locked while a payment is under way. */
public class CheckoutAmountState {
    private static volatile boolean locked;

    public static void setLocked(boolean value) {
        locked = value;
    }
}
