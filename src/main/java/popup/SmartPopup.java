package popup;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The popup windows opened over the cashier's screens (the home's notice popups): a popup that
 * opens is noted here, and release (the cashier home closing) dismisses those still showing, so
 * that no window outlives the screen it was shown on.
 */
public class SmartPopup {
    private static final SmartPopup INSTANCE = new SmartPopup();

    private final List<WeakReference<PopupWindow>> popups = new ArrayList<>();

    public static SmartPopup getInstance() {
        return INSTANCE;
    }

    private SmartPopup() {
    }

    /** A popup opened; a popup already noted is not noted twice. */
    public synchronized void add(PopupWindow popup) {
        for (WeakReference<PopupWindow> ref : popups) {
            if (ref.get() == popup) {
                return;
            }
        }
        popups.add(new WeakReference<>(popup));
    }

    public synchronized void release() {
        for (WeakReference<PopupWindow> ref : popups) {
            PopupWindow popup = ref.get();
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
        popups.clear();
    }
}
