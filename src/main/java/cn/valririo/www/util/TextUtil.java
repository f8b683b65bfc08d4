package cn.valririo.www.util;

import android.view.KeyEvent;

/** Keys that type an amount. */
public class TextUtil {

    private TextUtil() {
    }

    /** A digit or the decimal point, on the main keys or the number pad. */
    public static boolean isNumberKey(int keyCode) {
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
                || keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT;
    }
}
