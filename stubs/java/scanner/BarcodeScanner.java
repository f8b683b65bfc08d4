package scanner;

import cn.valririo.www.log.AppLogger;

/**
 * Stand-in for the tap-to-scan code reader (a device, not attached here): a page that is not the
 * search screen stops it when a code reaches it; the stand-in logs the stop.
 */
public class BarcodeScanner {

    /** Hears the codes the reader reads. */
    public interface BarcodeListener {
        void error(String barcode);

        void onBarcode(String barcode);
    }

    public static void stopScan() {
        AppLogger.getInstance().logWithTag("barcode scanner", "stop");
    }
}
