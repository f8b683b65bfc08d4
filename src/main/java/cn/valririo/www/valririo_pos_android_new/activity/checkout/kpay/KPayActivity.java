/*
 * onCreate registers this activity with KPayHelper and starts the callback server; onDestroy
 * unregisters it and stops the server. Callbacks may come in on another thread, so each finish is
 * posted back with runOnUiThread. finishWith drops any result once the activity is already
 * finishing, so a late callback or a cancel tap after a payment changes nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.quanerio.callback.KPayHelper;
import app.quanerio.callback.KpayCallbackServerController;
import app.quanerio.callback.KpayServerListener;
import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.http.pay.kpay.bean.KPayResponse;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The KPay pay screen (request 6037): shows the pay method and the amount of the KPayRequest,
 * runs the callback server on which the KPay terminal reports the payment, and waits. A pay
 * callback for this order (its outTradeNO, or none) hands back RESULT_OK with the terminal's
 * KPayQuery as "KPayResponse"; a cancel callback, or the cashier's cancel, hands back
 * RESULT_CANCELED with the local pre-order to be cleared.
 */
public class KPayActivity extends BaseActivity implements KpayServerListener {

    /**
     * One server per screen. It listens only between onCreate and onDestroy.
     */
    private final KpayCallbackServerController server = new KpayCallbackServerController();
    private KPayRequest request;
    private TextView statusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        // The starting intent must carry a KPayRequest under this key, because every later step
        // reads it.
        request = (KPayRequest) getIntent().getSerializableExtra("KPayRequest");
        ((TextView) findViewById(R.id.list_title_tv)).setText(request.getPayMethod().getDisplayName());
        statusTv = findViewById(R.id.list_summary_tv);
        statusTv.setText(getString(R.string.kpay_waiting, NumberUtil2.format(request.getAmount()), request.getOrderNo()));
        Button cancel = findViewById(R.id.list_action_btn);
        cancel.setText(R.string.cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> finishCancelled());
        KPayHelper.INSTANCE.setListener(this);
        server.start();
    }

    @Override
    public void onCallbackReceived(String uri, String json) {
        AppLogger.getInstance().log("KPayActivity callback " + uri + ": " + json);
        // A callback on any other uri is only logged.
        if (uri.equals(KPayHelper.INSTANCE.payCallbackUri())) {
            KPayQuery query = JsonUtil.getGson().fromJson(json, KPayQuery.class);
            // A pay callback with no outTradeNO counts as this order's. One that names another
            // order, or JSON that parses to null, is ignored and the screen keeps waiting.
            if (query != null && (query.getOutTradeNO() == null || query.getOutTradeNO().equals(request.getOrderNo()))) {
                KPayResponse response = new KPayResponse();
                response.setKPayQuery(query);
                runOnUiThread(() -> finishWith(Activity.RESULT_OK, response));
            }
        } else if (uri.equals(KPayHelper.INSTANCE.cancelCallbackUri())) {
            runOnUiThread(this::finishCancelled);
        }
    }

    @Override
    public void onBackPressed() {
        finishCancelled();
    }

    private void finishCancelled() {
        KPayResponse response = new KPayResponse();
        // The cashier's cancel, the back key and the terminal's cancel callback all ask the caller
        // to clear the local pre-order.
        response.setClearLocalPreOrder(true);
        finishWith(Activity.RESULT_CANCELED, response);
    }

    private void finishWith(int resultCode, KPayResponse response) {
        // Keeps the first result. For example, a pay callback that comes after the cashier has
        // pressed cancel finds the activity finishing and is dropped.
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("KPayResponse", response);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before the server stops, so the helper keeps no reference to a
        // destroyed activity.
        KPayHelper.INSTANCE.setListener(null);
        server.stop();
        super.onDestroy();
    }
}
