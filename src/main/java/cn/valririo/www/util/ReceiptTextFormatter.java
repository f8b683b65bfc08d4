package cn.valririo.www.util;

import android.view.KeyEvent;

/** Tells the keys that end a scanned code (Enter on the main or the number pad) apart. */
public class ReceiptTextFormatter {
    public static boolean isEnterKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /** Keys whose handling is traced: the end keys of a scan. */
    public static boolean isTraceKey(int keyCode) {
        return isEnterKey(keyCode);
    }
}
