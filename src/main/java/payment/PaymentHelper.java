package payment;

import cn.valririo.www.log.AppLogger;

/** Records which kind of pay code a scan-to-pay used, and the payment events around it. */
public class PaymentHelper {
    private static String lastScanType;

    public static void recordScanType(String scanType) {
        lastScanType = scanType;
        AppLogger.log("PaymentHelper", "scanType ", scanType);
    }

    public static void recordEvent(String event) {
        AppLogger.log("PaymentHelper", event, " ", lastScanType);
    }
}
