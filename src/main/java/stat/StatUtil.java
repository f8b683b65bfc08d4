package stat;

import cn.valririo.www.log.AppLogger;

/** Counts the cashier's dialog events and action results in the app log. */
public class StatUtil {
    public static void onEvent(String subject, String event) {
        AppLogger.log("StatUtil", subject, " ", event);
    }

    public static void onResult(String result, String action, String code, String message) {
        AppLogger.log("StatUtil", result, " ", action, " ", code, " ", message);
    }
}
