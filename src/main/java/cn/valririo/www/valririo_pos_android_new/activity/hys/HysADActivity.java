package cn.valririo.www.valririo_pos_android_new.activity.hys;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The idle screen that the cashier home opens after the idle time of its ad setting: a full
 * screen that a touch closes; {@link #dismissAd()} closes it when the home is used again.
 */
public class HysADActivity extends BaseActivity {

    private static HysADActivity showing;

    /** Closes the idle screen if it is open. */
    public static void dismissAd() {
        HysADActivity activity = showing;
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.hys_ad_title);
        TextView hint = findViewById(R.id.list_summary_tv);
        hint.setText(R.string.hys_ad_touch_hint);
        findViewById(R.id.list_lv).setOnTouchListener((v, event) -> {
            finish();
            return true;
        });
        hint.setOnClickListener(v -> finish());
        showing = this;
    }

    @Override
    protected void onDestroy() {
        if (showing == this) {
            showing = null;
        }
        super.onDestroy();
    }
}
