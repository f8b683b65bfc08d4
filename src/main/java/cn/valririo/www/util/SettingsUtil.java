package cn.valririo.www.util;

import app.kitchen.Prefs;

/**
 * Sale-screen switches read from the settings store (the cloud's options land there as "1"/"0").
 */
public class SettingsUtil {

    private SettingsUtil() {
    }

    /** Prepaid (deposit) checkout of appointments. */
    public static boolean isPrepayEnabled() {
        return ConfigUtil.isPrepayEnabled();
    }

    /** Return mode enters quantities as negative numbers. */
    public static boolean isReturnQtyNegative() {
        return ConfigUtil.isNegativeQtyEnabled();
    }

    /** A weighed product takes the scale's weight when it is added. */
    public static boolean isAutoReadWeight() {
        return "1".equals(Prefs.getOr("autoReadWeight", "1"));
    }

    /** The sale list shows its sixth info column. */
    public static boolean isInfo6Shown() {
        return "1".equals(Prefs.getOr("showInfo6", "1"));
    }

    /** The sale screen offers the exchange (return and sell) button. */
    public static boolean isExchangeAllowed() {
        return "1".equals(Prefs.getOr("exchangeAllowed", "1"));
    }
}
