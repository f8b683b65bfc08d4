/*
 * Control runs from pay to onAnswer. onAnswer then either finishes, or schedules queryStatus on
 * the main handler (which leads back to onAnswer), or goes to onFailed, which shows the message
 * and cancels. The done flag, set only in finishWith, closes every path: answers, failures and
 * cancels that come after finishing are ignored. Removing the handler's callbacks stops a pending
 * status query.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

/**
 * Pays an online payment with the customer's pay code (extra "paymentPayRequest") through the
 * cloud: the payment is sent, and while the customer still has to confirm it on the phone its
 * state is asked again every two seconds. A paid payment comes back RESULT_OK with
 * "paymentPayResponse"; a refused one, or one the cashier cancels (the cloud is told), comes back
 * RESULT_CANCELED, the pre-order to be cleared.
 */
public class PayActivity extends BaseActivity {
    /** payStatus of the cloud's answer: paid, and waiting for the customer. */
    private static final int PAID = 1;
    /**
     * Any payStatus other than these two is taken as a failure and cancels the payment.
     */
    private static final int WAITING = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PaymentPayRequest request;
    private TextView statusTv;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online);
        request = (PaymentPayRequest) getIntent().getSerializableExtra("paymentPayRequest");
        statusTv = findViewById(R.id.pay_status_tv);
        ((TextView) findViewById(R.id.pay_amount_tv)).setText(NumberUtil2.format(request.getAmount()));
        findViewById(R.id.pay_cancel_tv).setOnClickListener(v -> cancel());
        pay();
    }

    private Map<String, Object> orderParams() {
        // A copy of the common parameters, so adding orderNo never changes the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", request.getOrderNo());
        return params;
    }

    private void pay() {
        Map<String, Object> params = orderParams();
        params.put("payCode", request.getPayCode());
        params.put("payMethodCode", request.getPayMethod().getCode());
        params.put("payChannel", request.getPayMethod().getPayChannel());
        params.put("amount", request.getAmount());
        params.put("items", request.getItems());
        params.put("operator", request.getOperator());
        params.put("billInfo", request.getBillInfo());
        params.put("extParams", request.getExtParams());
        send("pos/v1/onlinePay/pay", params, ApiRequest.paymentRetryPolicy());
    }

    private void queryStatus() {
        send("pos/v1/onlinePay/queryPayStatus", orderParams(), ApiRequest.queryRetryPolicy());
    }

    private void send(String path, Map<String, Object> params, com.android.volley.RetryPolicy policy) {
        ApiRequest<SdkOnlinePayResult> call = new ApiRequest<>(ApiConfig.buildUrl(path), params, SdkOnlinePayResult.class, tagPrefix + path);
        call.setRetryPolicy(policy);
        // Network errors take the same route as refused answers: a toast, then cancel.
        call.setSuccessListener(this::onAnswer).setErrorListener(error -> onFailed(ApiRespondData.getVolleyErrorString(error)));
        ManagerApp.getRequestQueue().add(call);
    }

    private void onAnswer(ApiRespondData<SdkOnlinePayResult> data) {
        // An answer that arrives after finishing is ignored, for example that of a status query
        // sent just before the cashier cancelled.
        if (done) {
            return;
        }
        if (!data.isSuccess() || data.getResult() == null) {
            onFailed(data.getAllErrorMessage());
            return;
        }
        SdkOnlinePayResult result = data.getResult();
        if (result.getPayStatus() == PAID) {
            finishWith(RESULT_OK, new PaymentPayResponse(result, null, false));
        } else if (result.getPayStatus() == WAITING) {
            statusTv.setText(R.string.online_pay_waiting_customer);
            // Polls every 2000 ms with no cap on attempts. Each query's answer comes back here and
            // either reschedules the query or ends the screen.
            handler.postDelayed(this::queryStatus, 2000);
        } else {
            onFailed(getString(R.string.online_pay_failed));
        }
    }

    private void onFailed(String message) {
        if (done) {
            return;
        }
        showToast(message);
        // Each failure cancels, so the cloud is told to drop the order even if the payment never
        // got through.
        cancel();
    }

    private void cancel() {
        if (done) {
            return;
        }
        ApiRequest<SdkOnlinePayResult> call = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/onlinePay/cancel"), orderParams(), SdkOnlinePayResult.class, tagPrefix + "cancel");
        call.setRetryPolicy(ApiRequest.cancelRetryPolicy());
        // The cancel's outcome is not waited for, and its errors are ignored; the screen finishes
        // at once.
        call.setSuccessListener(data -> { }).setErrorListener(error -> { });
        ManagerApp.getRequestQueue().add(call);
        finishWith(RESULT_CANCELED, new PaymentPayResponse(null, null, true));
    }

    private void finishWith(int resultCode, PaymentPayResponse response) {
        // Set before finish, so any answer or failure still queued sees done and stops.
        done = true;
        // Drops a status query still waiting in the handler.
        handler.removeCallbacksAndMessages(null);
        setResult(resultCode, new Intent().putExtra("paymentPayResponse", response));
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
