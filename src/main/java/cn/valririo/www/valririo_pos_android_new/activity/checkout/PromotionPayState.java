package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** Whether the checkout has used a pay promotion; a new checkout starts without. */
public class PromotionPayState {
    private static volatile boolean used;

    public static void setUsed(boolean value) {
        used = value;
    }

    /** Forgets the promotion use of the last checkout. */
    public static void clear() {
        used = false;
    }
}
