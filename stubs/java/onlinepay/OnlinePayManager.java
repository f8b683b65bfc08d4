// Stand-in for the tap-to-pay gateway's SDK (a payment device next to the till that reads the
// customer's phone and hands back its pay code or member): no gateway is attached here, so it is
// never ready, supports no pay method, and a request answers an error.
package onlinepay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import cn.valririo.www.mo.MutiCodeToCustomer;

public final class OnlinePayManager {
    /** The gateway's pay channel; none without a gateway. */
    public static String channel;
    /** The tag of the request waiting on the gateway. */
    public static final String requestTag = "OnlinePayManager-requestPay";

    public interface PayCallback {
        void onSuccess(@NonNull String authCode);

        void error(@Nullable String e);
    }

    public interface CustomerCallback {
        void onResult(@Nullable MutiCodeToCustomer customer, @Nullable String message);
    }

    private OnlinePayManager() {
    }

    public static boolean isOnlinePayReady() {
        return false;
    }

    public static boolean supportsOnlinePay(Integer payMethodCode) {
        return false;
    }

    public static void requestPay(BigDecimal amount, String channel, String payMethod, PayCallback callback) {
        callback.error("no tap-to-pay gateway attached");
    }

    public static void startOnlinePay(Integer payMethodCode, String authCode, CustomerCallback callback) {
        callback.onResult(null, "no tap-to-pay gateway attached");
    }

    public static void cancel(String tag) {
    }
}
