package printing;

import app.printer.PrinterManager;

/**
 * The printers this build sets up (PrinterManager): label jobs go to the label printer, every
 * other job to the receipt printer (or to the printer a job names).
 */
public class PrintFormatHelper extends PrinterManager {
    public static final PrintFormatHelper instance = new PrintFormatHelper();
}
