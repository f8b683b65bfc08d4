package app.config;

import android.view.KeyEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.Fragment;

import app.kitchen.Prefs;
import cn.valririo.www.util.NumberUtil2;
import display.CustomerDisplay;

/**
 * The cashier keyboard's bound keys and the amount shown to the customer while paying. The
 * "keyFuncMap" setting binds key codes to the main screen's functions (1-25), as
 * "keyCode:function" pairs split by commas (F1 opens function 1, the settings, until the
 * setting binds otherwise); init reads it again.
 */
public class CustomerPayDisplay {
    private static final Map<Integer, Integer> keyFuncMap = new HashMap<>();

    public static void init() {
        keyFuncMap.clear();
        for (String pair : Prefs.getOr("keyFuncMap", KeyEvent.KEYCODE_F1 + ":1").split(",")) {
            String[] parts = pair.trim().split(":");
            if (parts.length == 2) {
                keyFuncMap.put(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            }
        }
    }

    public static Map<Integer, Integer> getKeyFuncMap() {
        return keyFuncMap;
    }

    /** The F1-F12 keys of a cashier keyboard. */
    public static boolean isFunctionKey(int keyCode) {
        return keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12;
    }

    /** A key that the setting binds to a function. */
    public static boolean isBoundKey(int keyCode) {
        Integer func = keyFuncMap.get(keyCode);
        return func != null && func != 0;
    }

    /** Shows the amount being paid on the customer's pole display, lit as the paid amount. */
    public static void showAmount(Fragment fragment, BigDecimal amount) {
        CustomerDisplay.send("num", NumberUtil2.formatAmount(amount), "s3");
    }
}
