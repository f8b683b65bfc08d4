package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether a checkout payment is in progress. */
public class CheckoutPayState {
    private static volatile boolean active;

    public static void setActive(boolean value) {
        active = value;
    }
}
