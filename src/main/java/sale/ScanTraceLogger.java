package sale;

import cn.valririo.www.log.AppLogger;

/** Logs the steps of a scanned code through the main screen's key handling. */
public class ScanTraceLogger {
    public static void log(Object... parts) {
        AppLogger.log("ScanTraceLogger", parts);
    }
}
