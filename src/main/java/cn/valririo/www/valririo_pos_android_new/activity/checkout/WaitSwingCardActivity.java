/*
 * Waits for a card payment through CardPayService and returns its outcome. onCreate resets the
 * service and starts a payment using the current sale's pay method code and the request amount.
 * Success returns RESULT_OK with the CardPayResult in the "cardPaySuccess" extra. An error shows a
 * toast, plays a sound and finishes. Both callbacks reach the UI through a main-looper handler.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.valririo.www.mo.PayScanRequest;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.ui.ViewIds;
import cn.valririo.www.util.AudioUtil;
import cn.valririo.www.util.StringUtils;

import java.math.BigDecimal;

import cardpay.CardPayCallback;
import cardpay.CardPayRequest;
import cardpay.CardPayResult;

import app.config.RamStatic;

import payment.CardPayService;

public class WaitSwingCardActivity extends BaseActivity {

    /**
     * Runs callback work on the main thread, and onDestroy removes anything still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each call to finish, including close and both result paths, first sends the service a
     * zero-amount request with the same pay method code.
     */
    @Override
    public void finish() {
        startCardPay(new CardPayRequest(RamStatic.currentSale.payMethodInfo.getCode(), BigDecimal.ZERO));
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;

        setContentView(R.layout.activity_wait_swing_card);

        findViewById(ViewIds.close_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PayScanRequest payScanRequest = (PayScanRequest) getIntent().getSerializableExtra("PayScanRequest");
        CardPayService.getInstance().reset();
        // Without a request no payment starts, and the screen waits until it is closed.
        if (payScanRequest != null) {
            startCardPay(new CardPayRequest(RamStatic.currentSale.payMethodInfo.getCode(), payScanRequest.getAmount()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void showCardError(String e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast(e);
                // The sound follows the error text. Password-error text plays password_error and
                // insufficient-balance text plays lack_of_balance. Anything else, including empty
                // text, plays pay_error.
                if (StringUtils.isNotEmpty(e) && e.contains("消费密码错误")) {
                    AudioUtil.playSound(WaitSwingCardActivity.this, R.raw.password_error);
                } else if (StringUtils.isNotEmpty(e) && e.contains("余额不足")) {
                    AudioUtil.playSound(WaitSwingCardActivity.this, R.raw.lack_of_balance);
                } else {
                    AudioUtil.playSound(WaitSwingCardActivity.this, R.raw.pay_error);
                }
                finish();
            }
        });
    }

    private void finishWithResult(CardPayResult data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("cardPaySuccess", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void startCardPay(CardPayRequest request) {
        CardPayService.getInstance().startPay(request, new CardPayCallback() {
            @Override
            public void onError(String msg) {
                showCardError(msg);
            }

            @Override
            public void onSuccess(CardPayResult data) {
                finishWithResult(data);
            }
        });
    }

}
