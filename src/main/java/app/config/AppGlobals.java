package app.config;

import com.google.gson.Gson;

import service.PrintQueue;

/** Objects the whole app shares. */
public final class AppGlobals {
    public static final printing.PrintFormatHelper PrintFormatHelper = printing.PrintFormatHelper.instance;
    public static final PrintQueue printQueue = PrintQueue.instance;
    public static final Gson gson = new Gson();

    private AppGlobals() {
    }
}
