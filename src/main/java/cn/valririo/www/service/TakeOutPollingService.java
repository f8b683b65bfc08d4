package cn.valririo.www.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import app.weborder.WebOrderScanner;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The till's poll of the cloud for new takeout orders: every 30 seconds it asks for the orders
 * placed since the last poll and hands them to the web-order queue, which stores them and tells
 * the cashier home of each new one.
 */
public final class TakeOutPollingService {

    static final String PATH = "pos/v1/productOrder/queryNewTakeoutOrders";

    private static ScheduledExecutorService executor;

    private TakeOutPollingService() {
    }

    /** Starts polling once; a second start leaves the running poll. Each poll goes out on the application. */
    public static synchronized void start(Context context) {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "takeout-poll");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(() -> poll(ManagerApp.getInstance()), 0L, 30L, TimeUnit.SECONDS);
    }

    static void poll(Context context) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, PATH), context, params, ProductOrderAndItems[].class, 0,
                new ApiCallback<ProductOrderAndItems[]>() {
                    @Override
                    public void success(ApiRespondData<ProductOrderAndItems[]> data) {
                        ProductOrderAndItems[] orders = data.getResult();
                        if (data.isSuccess() && orders != null && orders.length > 0) {
                            WebOrderScanner.getInstance().enqueueOrders(new ArrayList<>(Arrays.asList(orders)));
                        }
                    }

                    @Override
                    public void error(ApiRespondData<ProductOrderAndItems[]> data) {
                        AppLogger.log("TakeOutPollingService", "poll failed: ", data.getAllErrorMessage());
                    }
                });
    }
}
