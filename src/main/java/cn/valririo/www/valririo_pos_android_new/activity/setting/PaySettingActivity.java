package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.widget.CheckBox;

import app.kitchen.Prefs;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The pay screen's own settings (its help button opens them): whether the order number is shown
 * and kept hidden, and whether discounts and points pay are allowed at checkout. Each change is
 * stored and read again into AppConfig at once; the pay screen takes them when this page closes.
 */
public class PaySettingActivity extends BaseActivity {

    static final String NUMBER_ENABLED = "checkoutNumberEnabled";
    static final String NUMBER_HIDDEN = "checkoutNumberHidden";
    static final String DISCOUNT_DISABLED = "checkoutDiscountDisabled";
    static final String POINT_PAY_DISABLED = "checkoutPointPayDisabled";

    private void bind(int checkBoxId, String key, boolean current) {
        CheckBox checkBox = findViewById(checkBoxId);
        checkBox.setChecked(current);
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            Prefs.put(key, checked ? "1" : "0");
            ManagerApp.getInstance().reloadConfig();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_setting);
        bind(R.id.pay_setting_number_cb, NUMBER_ENABLED, AppConfig.numberEnabled);
        bind(R.id.pay_setting_number_hidden_cb, NUMBER_HIDDEN, AppConfig.numberHidden);
        bind(R.id.pay_setting_no_discount_cb, DISCOUNT_DISABLED, AppConfig.discountDisabled);
        bind(R.id.pay_setting_no_point_pay_cb, POINT_PAY_DISABLED, AppConfig.pointPayDisabled);
        findViewById(R.id.pay_setting_close_btn).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
