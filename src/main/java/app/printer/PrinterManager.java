package app.printer;

import java.util.ArrayList;
import java.util.List;

import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.app.ManagerApp;
import printing.PrintFormatHelper;

/**
 * The printers in use. With no printer set up, one receipt printer (58 mm, 32 columns) and one
 * label printer stand in (see PrinterDevice); there is no built-in printer.
 */
public abstract class PrinterManager {
    private final List<PrinterDevice> devices = new ArrayList<>();

    public static PrinterManager getInstance() {
        return PrintFormatHelper.instance;
    }

    /** Replaces the printers in use. */
    public synchronized void setDevices(List<PrinterDevice> printers) {
        devices.clear();
        devices.addAll(printers);
    }

    public synchronized List<PrinterDevice> getDevices() {
        if (devices.isEmpty()) {
            refreshPrinters();
        }
        return new ArrayList<>(devices);
    }

    /**
     * Sets up the printers again: the receipt and label printers, on the network addresses that
     * their settings pages saved (on USB when none is saved).
     */
    public synchronized void refreshPrinters() {
        devices.clear();
        devices.add(new PrinterDevice(ManagerApp.getAppContext(), "receipt", PrinterDevice.TYPE_RECEIPT, 32, address(AppSettings.getPrinterIpInfo())));
        devices.add(new PrinterDevice(ManagerApp.getAppContext(), "label", PrinterDevice.TYPE_LABEL, 32, address(AppSettings.getLabelPrinterIpInfo())));
    }

    private static String address(String ipInfo) {
        return ipInfo == null || ipInfo.isEmpty() ? null : ipInfo;
    }

    /** The printer built into the terminal; none here. */
    public PrinterDevice getBuiltInPrinter() {
        return null;
    }
}
