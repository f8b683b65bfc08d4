package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

/**
 * The pay screen's wait for an online (or face) payment: the screen registers under the tag its
 * waits are shown with; when the payment ends, comes back from its page or its receipt data is
 * uploaded, a loading event under that tag ends the wait (status 1 done, 2 failed), and a wait
 * the sale no longer needs is ended when the screen checks it.
 */
public class OnlinePayWaiter {

    private static Fragment waitingView;
    private static String waitingTag;

    private OnlinePayWaiter() {
    }

    public static void register(Fragment payView, String tag) {
        waitingView = payView;
        waitingTag = tag;
    }

    private static void post(String tag, int status, int type) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(status);
        event.setCallBackCode(status);
        event.setType(type);
        BusProvider.getInstance().post(event);
    }

    /** The registered wait under this tag ends when the sale is no longer paying. */
    public static void check(Fragment payView, String tag) {
        if (waitingView != payView || waitingTag == null || !waitingTag.equals(tag)) {
            return;
        }
        if (RamStatic.currentSale == null || !RamStatic.currentSale.isPaying) {
            post(waitingTag, 1, 0);
            waitingView = null;
        }
    }

    /** The payment of the given kind ended, paid or not. */
    public static void notifyWaiter(Fragment payView, int type, boolean success) {
        if (waitingView == payView && waitingTag != null) {
            post(waitingTag, success ? 1 : 2, type);
        }
    }

    /** The screen came back from the online pay page: its wait is over. */
    public static void onPayReturned(Fragment payView) {
        if (waitingView == payView && waitingTag != null) {
            post(waitingTag, 1, 0);
        }
    }

    /** The receipt's extra data was uploaded: the wait under the tag ends with that kind. */
    public static void handleUploadResult(Fragment payView, String tag, int type) {
        register(payView, tag);
        post(tag, 1, type);
    }
}
