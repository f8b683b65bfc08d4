package paylog;

import cn.valririo.www.log.AppLogger;

/** Logs a pay code scanned on the main screen that was refused, with the reason. */
public class ScanPayLogger {
    public static void logReject(String reason, String code) {
        AppLogger.log("ScanPayLogger", reason, " ", code);
    }
}
