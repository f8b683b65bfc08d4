package cn.valririo.www.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click guard of the sale screen: drops a second tap inside ClickUtil's click window, every tap
 * while the guard is set (a checkout is running), and taps that come while a scanner is typing.
 */
public final class ClickGuard {
    /** A tap within this many ms of a hardware key going down counts as "during a scan". */
    private static final long KEY_WINDOW = 300L;
    private static volatile boolean guarded;

    private ClickGuard() {
    }

    public static void setGuard(boolean on) {
        guarded = on;
    }

    public static boolean isFastClick() {
        return guarded || ClickUtil.isFastClick("ClickGuard");
    }

    /** True while the named key state holds; "isScanKeyDown": a key went down just now. */
    public static boolean isKeyDown(String state) {
        long last = ClickUtil.lastKeyDown;
        return last > 0 && SystemClock.elapsedRealtime() - last < KEY_WINDOW;
    }

    public static void hideKeyboard(View view) {
        ClickUtil.hideKeyboard(view);
    }

    /** A view for the log: its class and its id's resource name. */
    public static String describeView(View view) {
        if (view == null) {
            return "null";
        }
        String id;
        try {
            id = view.getId() == View.NO_ID ? "no-id" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = String.valueOf(view.getId());
        }
        return view.getClass().getSimpleName() + "(" + id + ")";
    }
}
