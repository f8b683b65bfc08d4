package x5;

import cn.valririo.www.log.AppLogger;

/** Logs the results of the pay screen's scan and of the payment it ran. */
public class PayTracker {
    public static void onScanResult(String result, String code) {
        AppLogger.log("PayTracker", "scan ", result, " ", code);
    }

    public static void onPayResult(String result, String source, String code, Object detail) {
        AppLogger.log("PayTracker", "pay ", result, " ", source, " ", code, " ", detail);
    }
}
