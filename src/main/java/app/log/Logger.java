package app.log;

/** Short form of {@link AppLog} used by a few services. */
public final class Logger {
    private Logger() {
    }

    public static void i(Object... parts) { AppLog.i(parts); }

    public static void info(Object... parts) { AppLog.info(parts); }
}
