package api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductFlowOutPrice;

/**
 * The cloud's flow prices of products: the price a flow-out to another store goes at, and the
 * price a stock request is made at.
 */
public final class FlowPriceApi {

    static final String FLOW_OUT_PATH = "pos/v1/stockflow/queryProductFlowOutPrices";
    static final String REQUEST_PATH = "pos/v1/stockflow/queryProductRequestPrices";

    private FlowPriceApi() {
    }

    /**
     * The flow price comes from the cloud: price types 0 to 3 are the product's own prices (buy,
     * retail, wholesale), the others the cloud's flow prices.
     */
    public static boolean isEnabled() {
        return AppConfig.flowPriceType != null && AppConfig.flowPriceType > 3;
    }

    /** The flow-out prices of the products for the store they go to (its user id). */
    public static void queryFlowOutPrices(Long[] productUids, long targetUserId, ApiCallback<ProductFlowOutPrice[]> callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", Arrays.asList(productUids));
        params.put("targetUserId", targetUserId);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, FLOW_OUT_PATH), ManagerApp.getInstance(), params,
                ProductFlowOutPrice[].class, 0, callback);
    }

    /** The prices the products are requested at. */
    public static void queryFlowRequestPrices(Long[] productUids, ApiCallback<ProductFlowOutPrice[]> callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", Arrays.asList(productUids));
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, REQUEST_PATH), ManagerApp.getInstance(), params,
                ProductFlowOutPrice[].class, 0, callback);
    }
}
