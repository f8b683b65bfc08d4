package app.config;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.LocalUserPrinter;
import service.PrintQueue;

/** Objects the whole app shares. */
public final class AppGlobals {
    public static final printing.PrintFormatHelper PrintFormatHelper = printing.PrintFormatHelper.instance;
    /** The printer module in use: the build's set-up (PrintFormatHelper) until the printer wiring installs its own. */
    public static app.printer.PrinterManager printFormatHelper = PrintFormatHelper;
    public static final PrintQueue printer = PrintQueue.instance;
    public static final Gson gson = new Gson();
    /** Copies of a sale receipt, and of a reprinted one. */
    public static int printTimes = 1;
    public static int reprintTimes = 1;
    /** A table order's returned dishes are listed on its receipt. */
    public static boolean pendingOrderRefundEnabled;
    /** The store's printers with this till's settings for each (kitchen use, KDS); the printer setup fills it. */
    public static List<LocalUserPrinter> localPrinters = new ArrayList<>();
    /** The till's receipt printer as the kitchen printer of uid 10000, when the printer setup makes it one; else null. */
    public static LocalUserPrinter defaultPrinter;
    /** Page margins and bold type of the jobs that take their layout from BasePrintConfig. */
    public static int leftMargin;
    public static int rightMargin;
    public static int topMargin;
    public static boolean boldEnabled;

    private AppGlobals() {
    }
}
