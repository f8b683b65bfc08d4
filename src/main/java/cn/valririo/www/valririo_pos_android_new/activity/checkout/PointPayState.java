package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the checkout has used the customer's points; a new checkout starts without. */
public class PointPayState {
    private static volatile boolean used;

    public static void setUsed(boolean value) {
        used = value;
    }
}
