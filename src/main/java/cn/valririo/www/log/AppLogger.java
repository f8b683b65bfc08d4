package cn.valririo.www.log;

import android.util.Log;

/**
 * The operation log: what the cashier did and what the cloud or a device answered. Each call takes
 * its message as parts (a tag, labels and values) and writes them as one line. One shared instance,
 * reached as getInstance(), getLogger(), get(), instance() or the field logger.
 */
public final class AppLogger {
    private static final String TAG = "valririo-op";
    public static final AppLogger logger = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() { return logger; }

    public static AppLogger getLogger() { return logger; }

    public static AppLogger get() { return logger; }

    public static AppLogger instance() { return logger; }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                Object part = parts[i];
                if (i > 0 && sb.length() > 0 && !endsWithSeparator(sb)) {
                    sb.append(' ');
                }
                sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
            }
        }
        return sb.toString();
    }

    private static boolean endsWithSeparator(StringBuilder sb) {
        char c = sb.charAt(sb.length() - 1);
        return c == ' ' || c == '=' || c == ':' || c == '：' || c == '\n';
    }

    private static void emit(int priority, Object... parts) {
        Log.println(priority, TAG, join(parts));
    }

    // static forms

    public static void trace(Object... parts) { emit(Log.VERBOSE, parts); }

    public static void log(String tag, Object... parts) { emit(Log.INFO, tag, join(parts)); }

    public static void i(Object... parts) { emit(Log.INFO, parts); }

    public static void debug(String message) { emit(Log.DEBUG, message); }

    // instance forms

    public void log(Object... parts) { emit(Log.INFO, parts); }

    public void debug(Object... parts) { emit(Log.DEBUG, parts); }

    public void info(Object... parts) { emit(Log.INFO, parts); }

    public void infoFields(Object... parts) { emit(Log.INFO, parts); }

    public void logInfo(Object... parts) { emit(Log.INFO, parts); }

    public void logValue(Object... parts) { emit(Log.INFO, parts); }

    public void logDetail(Object... parts) { emit(Log.INFO, parts); }

    public void logWithTag(Object... parts) { emit(Log.INFO, parts); }

    public void record(Object... parts) { emit(Log.INFO, parts); }

    public void addLog(Object... parts) { emit(Log.INFO, parts); }

    public void write(Object... parts) { emit(Log.INFO, parts); }

    public void writeLog(Object... parts) { emit(Log.INFO, parts); }

    public void warn(Object... parts) { emit(Log.WARN, parts); }

    public void logWarn(Object... parts) { emit(Log.WARN, parts); }

    public void w(Object... parts) { emit(Log.WARN, parts); }

    public void error(Object... parts) { emit(Log.ERROR, parts); }

    public void logError(Object... parts) { emit(Log.ERROR, parts); }

    public void e(Object... parts) { emit(Log.ERROR, parts); }

    /** Lines go straight to the system log, so nothing is held back. */
    public void flush() {
    }
}
