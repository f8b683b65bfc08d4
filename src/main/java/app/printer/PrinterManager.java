package app.printer;

import java.util.ArrayList;
import java.util.List;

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

    /** Sets up the printers again: the stand-in receipt and label printers. */
    public synchronized void refreshPrinters() {
        devices.clear();
        devices.add(new PrinterDevice(ManagerApp.getAppContext(), "receipt", PrinterDevice.TYPE_RECEIPT, 32));
        devices.add(new PrinterDevice(ManagerApp.getAppContext(), "label", PrinterDevice.TYPE_LABEL, 32));
    }

    /** The printer built into the terminal; none here. */
    public PrinterDevice getBuiltInPrinter() {
        return null;
    }
}
