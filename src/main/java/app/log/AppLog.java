package app.log;

import android.util.Log;

/**
 * The program's debug log. Every form the callers use (a message, a tag and a message, a label
 * and a value, or several parts) takes its arguments as parts: the first of two or more is the tag
 * when it is a short word, and the parts are joined into one line for android.util.Log.
 */
public final class AppLog {
    public static final String TAG = "valririo";
    /** Turns on the debug-only shortcuts some screens offer (for example a simulated scale reading). */
    public static boolean enabled = false;

    private AppLog() {
    }

    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Throwable) {
                    sb.append(Log.getStackTraceString((Throwable) part));
                } else {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    private static void write(int priority, Object... parts) {
        String tag = TAG;
        if (parts != null && parts.length > 1 && parts[0] instanceof String) {
            String first = (String) parts[0];
            if (!first.isEmpty() && first.length() <= 23 && first.indexOf(' ') < 0 && first.indexOf('=') < 0) {
                tag = first;
                Object[] rest = new Object[parts.length - 1];
                System.arraycopy(parts, 1, rest, 0, rest.length);
                parts = rest;
            }
        }
        Log.println(priority, tag, join(parts));
    }

    public static void i(Object... parts) { write(Log.INFO, parts); }

    public static void info(Object... parts) { write(Log.INFO, parts); }

    public static void infoValue(Object... parts) { write(Log.INFO, parts); }

    public static void infoWith(Object... parts) { write(Log.INFO, parts); }

    public static void infoWithValue(Object... parts) { write(Log.INFO, parts); }

    public static void infoWithTag(Object... parts) { write(Log.INFO, parts); }

    public static void infoWithData(Object... parts) { write(Log.INFO, parts); }

    public static void infoJoined(Object... parts) { write(Log.INFO, parts); }

    public static void infoArgs(Object... parts) { write(Log.INFO, parts); }

    public static void logInfo(Object... parts) { write(Log.INFO, parts); }

    public static void log(Object... parts) { write(Log.INFO, parts); }

    public static void logMessage(Object... parts) { write(Log.INFO, parts); }

    public static void logTag(Object... parts) { write(Log.INFO, parts); }

    public static void logTagged(Object... parts) { write(Log.INFO, parts); }

    public static void logWithTag(Object... parts) { write(Log.INFO, parts); }

    public static void print(Object... parts) { write(Log.INFO, parts); }

    public static void debug(Object... parts) { write(Log.DEBUG, parts); }

    public static void debugTag(Object... parts) { write(Log.DEBUG, parts); }

    public static void debugValue(Object... parts) { write(Log.DEBUG, parts); }

    public static void logDebug(Object... parts) { write(Log.DEBUG, parts); }

    public static void trace(Object... parts) { write(Log.VERBOSE, parts); }

    public static void error(Object... parts) { write(Log.ERROR, parts); }

    public static void printError(Object... parts) { write(Log.ERROR, parts); }
}
