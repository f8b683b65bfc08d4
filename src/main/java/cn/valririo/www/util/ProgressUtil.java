package cn.valririo.www.util;

import cn.valririo.www.log.AppLogger;

/** The count of products a multi-product upload (the loss report's) has finished, for the log. */
public final class ProgressUtil {

    private static int finished;

    private ProgressUtil() {
    }

    /** One more product finished. */
    public static synchronized void advance() {
        finished++;
        AppLogger.log("ProgressUtil", "finished ", finished);
    }
}
