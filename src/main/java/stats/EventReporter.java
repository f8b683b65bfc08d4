package stats;

import cn.valririo.www.log.AppLogger;

/** Reports the outcome of a cashier action (result, action, the pay info it ran with, message) to the app log. */
public class EventReporter {
    public static void report(String result, String action, String info, String message) {
        AppLogger.log("EventReporter", result, " ", action, " ", info, " ", message);
    }
}
