package cn.valririo.www.util;

import android.view.KeyEvent;

/** Text typed by a scanner that works as a keyboard. */
public final class KeyEventUtil {
    private KeyEventUtil() {
    }

    /** The printable character of a key event (shift applied), or 0 when it has none. */
    public static char getChar(KeyEvent event) {
        int c = event.getUnicodeChar(event.getMetaState());
        return c > 0 && !Character.isISOControl(c) ? (char) c : 0;
    }
}
