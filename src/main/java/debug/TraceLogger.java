package debug;

import app.log.AppLog;

/** Scan tracing: a tag followed by label/value parts, written as one line. */
public final class TraceLogger {
    private TraceLogger() {
    }

    public static void log(String tag, Object... parts) {
        AppLog.trace(tag, AppLog.join(parts));
    }
}
