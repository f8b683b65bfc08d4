package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import app.discount.SellingManager;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import service.ClientDisplayNotifier;

/**
 * The customer display while the pay screen waits on a payment: the screen registers with the
 * pole display label its amounts show on (s2 total, s3 paid, s4 change) and moves it as it
 * updates them; a payment that ends (face pay, the receipt's upload) is told to the display as an
 * event of its kind with that label and whether it went through; coming back from the online pay
 * page puts the sale back on the display.
 */
public class OnlinePayWaiter {

    private static Fragment waitingView;
    private static String waitingLight;

    private OnlinePayWaiter() {
    }

    public static void register(Fragment payView, String light) {
        waitingView = payView;
        waitingLight = light;
    }

    /** The pay screen showed its amounts under this label. */
    public static void check(Fragment payView, String light) {
        if (waitingView == payView) {
            waitingLight = light;
        }
    }

    private static void post(int type, String light, String result) {
        ClientDisplayEvent event = new ClientDisplayEvent(type);
        event.setReverse1(light);
        event.setReverse2(result);
        BusProvider.getInstance().post(event);
        ClientDisplayNotifier.post(event);
    }

    /** A payment of this kind ended, paid or not. */
    public static void notifyWaiter(Fragment payView, int type, boolean success) {
        post(type, waitingView == payView ? waitingLight : null, success ? "1" : "0");
    }

    /** Back from the online pay page: the display shows the sale again. */
    public static void onPayReturned(Fragment payView) {
        if (waitingView == payView) {
            SellingManager.notifyClientDisplay();
        }
    }

    /** The receipt's extra data was uploaded: told to the display as an event of this kind. */
    public static void handleUploadResult(Fragment payView, String light, int type) {
        register(payView, light);
        post(type, light, "1");
    }
}
