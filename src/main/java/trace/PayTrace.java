package trace;

import cn.valririo.www.log.AppLogger;

/** Notes why a scan-to-pay attempt stopped, in the app log. */
public class PayTrace {
    public static void record(String reason) {
        AppLogger.log("PayTrace", reason);
    }
}
