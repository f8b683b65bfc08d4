package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The pay QR code of an online pay method that the customer scans (codes 14 and 15, or a
 * "clientscanpos" method; request 12357): the code of extra "qrcode" drawn as a QR image. The
 * cashier's "paid" hands back RESULT_FIRST_USER, after which the pay screen waits for the pay
 * status; cancel or back hands back RESULT_CANCELED, which cancels the online pay request.
 */
public class PopupPayQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_pay_qr_code);
        String qrCode = getIntent().getStringExtra("qrcode");
        ((TextView) findViewById(R.id.qr_title_tv)).setText(R.string.pay_qr_code_scan_hint);
        ((ImageView) findViewById(R.id.qr_code_iv)).setImageBitmap(QuickQRcodeEncoder.encode(qrCode, 360));
        findViewById(R.id.qr_paid_btn).setOnClickListener(v -> close(Activity.RESULT_FIRST_USER));
        findViewById(R.id.qr_cancel_btn).setOnClickListener(v -> close(Activity.RESULT_CANCELED));
    }

    @Override
    public void onBackPressed() {
        close(Activity.RESULT_CANCELED);
    }

    private void close(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
