/*
 * Edits two limits stored in AppSettings: a maximum amount and a minimum discount. onCreateView
 * loads both and shows them beside the currency symbol, showing the discount as 100 minus its
 * stored value when ClickUtil.useInverseDiscount() is true. validateAndSave rejects an amount
 * above 10000 or a shown discount above 100 with a toast, and otherwise defers to
 * SettingFragment.validateAndSave. saveSettings parses both fields again and writes them back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

import app.config.CurrencyConfig;

import app.kitchen.AppSettings;

/**
 * 最大金额设置
 */

public class MaxAmountErrorSetFragment extends SettingFragment {
    @BindView(R.id.max_amount_et)
    EditText maxAmountEt;
    @BindView(R.id.min_discount_et)
    EditText minDiscountEt;
    @BindView(R.id.unit_tv)
    TextView unitTv;

    /**
     * Hold the stored values read by loadSettings; only onCreateView reads them, to fill the
     * fields.
     */
    private BigDecimal maxAmount;
    private BigDecimal minDiscount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_max_amount_error, container, false);
        ButterKnife.bind(this, rootView);

        ((SettingActivity) getActivity()).enterSubSetting();
        // Must run before the setText calls, which read maxAmount and minDiscount.
        loadSettings();
        maxAmountEt.setText(NumberUtil2.formatDecimal(maxAmount));
        // Some configurations show the discount as the remainder of 100
        if (ClickUtil.useInverseDiscount()) {
            // A stored discount of 85 is shown as 15.
            BigDecimal minDiscountTmp = new BigDecimal(100);
            minDiscountTmp = minDiscountTmp.subtract(minDiscount);
            minDiscountEt.setText(NumberUtil2.formatDecimal(minDiscountTmp));
        } else {
            minDiscountEt.setText(NumberUtil2.formatDecimal(minDiscount));
        }
        unitTv.setText(CurrencyConfig.symbol);

        ClickUtil.focusAndShowKeyboard(maxAmountEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean validateAndSave() {
        String maxAmountStr = maxAmountEt.getText().toString();
        // An empty field counts as 0, which passes the check.
        if (TextUtils.isEmpty(maxAmountStr)) {
            maxAmountStr = "0";
        }
        // This local hides the loaded field, which stays unchanged.
        BigDecimal maxAmount = NumberUtil2.parseDecimal(maxAmountStr);
        // Exactly 10000 passes; 10000.01 shows the warning and returns true without reaching the
        // superclass check.
        if (maxAmount.compareTo(new BigDecimal(10000)) > 0) {
            showToast(R.string.max_amount_set_warn);
            return true;
        }

        String minDiscountStr = minDiscountEt.getText().toString();
        if (TextUtils.isEmpty(minDiscountStr)) {
            minDiscountStr = "0";
        }
        BigDecimal minDiscount = NumberUtil2.parseDecimal(minDiscountStr);
        // The limit applies to the shown value. With the inverse display, it bounds 100 minus the
        // stored discount, so a shown 100 stores 0.
        if (minDiscount.compareTo(new BigDecimal(100)) > 0) {
            showToast(R.string.min_discount_set_warn);
            return true;
        }
        return super.validateAndSave();
    }

    @Override
    public void saveSettings() {
        // Uses the same rule as validateAndSave, treating an empty field as 0, and stores the
        // parsed field text, turning an inverted discount back into the stored form.
        String maxAmountStr = maxAmountEt.getText().toString();
        if (TextUtils.isEmpty(maxAmountStr)) {
            maxAmountStr = "0";
        }
        AppSettings.saveMaxAmount(NumberUtil2.parseDecimal(maxAmountStr));//修改最大金额
        String minDiscountStr = minDiscountEt.getText().toString();
        if (TextUtils.isEmpty(minDiscountStr)) {
            minDiscountStr = "0";
        }

        BigDecimal minDiscount = NumberUtil2.parseDecimal(minDiscountStr);
        // With the inverse display, a field value of 15 is stored as 85; without it, 15 is stored
        // unchanged.
        if (ClickUtil.useInverseDiscount()) {
            minDiscount = new BigDecimal(100).subtract(minDiscount);
        }
        AppSettings.saveMinDiscount(minDiscount);//储存最小折扣
    }

    /**
     * Reads both limits from AppSettings into the fields that onCreateView displays.
     */
    protected void loadSettings() {
        maxAmount = AppSettings.getMaxAmount();
        minDiscount = AppSettings.getMinDiscount();
    }
}
