/*
 * Asks the cloud for product stocks and hands the reply to a two-argument callback. The list is
 * never null: on success it holds the stocks with a null error; on a failed reply or failed
 * request it is empty beside an error text.
 */
package api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ProductStock;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The cloud's product calls the cashier home makes. */
public final class ProductApi {

    private ProductApi() {
    }

    /**
     * Asks the cloud for the products' current stock (pos/v1/product/queryProductStocks); the
     * callback gets the stocks, or none and the error's text.
     */
    public static void syncProductStocks(List<Long> productUids, Function2<ArrayList<ProductStock>, String, Unit> callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryProductStocks");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", productUids);
        // The reply's result is requested as a ProductStock array, which is why success can cast
        // it back to that type.
        HttpClient.request(url, ManagerApp.getInstance(), params, ProductStock[].class, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                // Callers must tell failure by the non-null error text, since the list is empty
                // then, just as it can be on success.
                if (!data.isSuccess()) {
                    callback.invoke(new ArrayList<>(), data.getAllErrorMessage());
                    return;
                }
                ProductStock[] stocks = (ProductStock[]) data.getResult();
                // A null result counts as no stocks: an empty list with a null error.
                callback.invoke(stocks == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stocks)), null);
            }

            @Override
            public void error(ApiRespondData data) {
                callback.invoke(new ArrayList<>(), data.getVolleyErrorMessage());
            }
        });
    }
}
