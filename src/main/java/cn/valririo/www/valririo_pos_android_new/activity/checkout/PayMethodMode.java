package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import app.kitchen.Prefs;

/**
 * The store's option (sent by the cloud, as ConfigUtil's are) that every sale is paid through its
 * one pay method -2009 instead of the list of pay methods.
 */
public class PayMethodMode {

    private PayMethodMode() {
    }

    public static boolean isSingleMethodOnly() {
        return "1".equals(Prefs.get("singlePayMethod"));
    }
}
