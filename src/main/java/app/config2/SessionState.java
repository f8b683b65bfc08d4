package app.config2;

import java.util.HashSet;
import java.util.Set;

/**
 * Loading state of the sale screen's product data: when it was last refreshed from the cloud,
 * when stock was last updated, and which product-page requests (by tag) are still pending.
 */
public class SessionState {
    /** When product data was last loaded from the cloud (ms). */
    public static long lastRefreshMillis;
    public static long lastRefreshTime;
    public static long stockTime;
    public static long lastStockTime;
    private static final Set<String> pendingTags = new HashSet<>();

    public static synchronized void markRefreshed() {
        lastRefreshMillis = System.currentTimeMillis();
        lastRefreshTime = lastRefreshMillis;
    }

    /** The next visit reloads the product data. */
    public static synchronized void resetRefreshTime() {
        lastRefreshMillis = 0L;
        lastRefreshTime = 0L;
    }

    /** True while a request whose tag starts with tagPrefix has not been answered. */
    public static synchronized boolean isPending(String tagPrefix) {
        for (String tag : pendingTags) {
            if (tag.startsWith(tagPrefix)) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the pending requests. */
    public static synchronized void reset() {
        pendingTags.clear();
    }
}
