package app.config2;

import app.http.ApiConfig;
import app.http.ApiRequest;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductStock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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

    /**
     * Asks the cloud for the next page of the store's stock: the 1000 rows after lastId, as
     * ProductStock[] on the bus under tagPrefix + "update-stock" (a full page means more follow).
     */
    public static void requestStock(String tagPrefix, int lastId) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("lastId", lastId);
        body.put("pageSize", 1000);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/product/queryStockPage"),
                body, ProductStock[].class, tagPrefix + "update-stock"));
    }

    /** Forgets the pending requests. */
    public static synchronized void reset() {
        pendingTags.clear();
    }
}
