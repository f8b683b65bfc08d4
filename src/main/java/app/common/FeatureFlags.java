package app.common;

import app.kitchen.Prefs;

/**
 * Switches of features not every store runs. isEnabled: a card terminal that signs on screen and
 * hands back its own receipt lines is in use, so the receipt carries its signature image and lines.
 */
public final class FeatureFlags {
    private static final String KEY_TERMINAL_RECEIPT = "terminalReceiptEnabled";

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return "1".equals(Prefs.getOr(KEY_TERMINAL_RECEIPT, "0"));
    }
}
