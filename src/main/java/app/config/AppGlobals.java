package app.config;

import service.PrintQueue;

/** Objects the whole app shares. */
public final class AppGlobals {
    public static final printing.PrintFormatHelper PrintFormatHelper = printing.PrintFormatHelper.instance;
    public static final PrintQueue printQueue = PrintQueue.instance;

    private AppGlobals() {
    }
}
