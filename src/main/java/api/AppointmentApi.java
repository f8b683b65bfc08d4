package api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;

/** The cloud's reservation calls the cashier home makes. */
public final class AppointmentApi {

    private AppointmentApi() {
    }

    /** The reservation's guests have left: its table is cleared in the cloud. */
    public static void clearTable(Context context, long appointmentUid, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/clearTable");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("appointmentUid", appointmentUid);
        HttpClient.request(url, context, params, null, 0, callback);
    }
}
