package session;

import app.kitchen.Prefs;

/**
 * Whether the label-print session keeps its lines indexed by product (RamStatic.productByUid), as
 * the product-request session always does: the device's setting "labelSessionIndex" ("1" on).
 */
public class SessionFlags {

    private SessionFlags() {
    }

    public static boolean isEnabled() {
        return Prefs.getOr("labelSessionIndex", "0").equals("1");
    }
}
