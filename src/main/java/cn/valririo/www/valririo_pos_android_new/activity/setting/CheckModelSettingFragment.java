package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.kitchen.AppSettings;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * How the search screen's stock check works (opened before anything is counted): scanned products
 * are added at once or opened for their count (AppConfig.addMode), a scan adds one
 * (specialScanMode), and the case-stock correction button is offered (stockCorrectMode 0).
 */
public class CheckModelSettingFragment extends SettingFragment {
    private CheckBox addAtOnceCb;
    private CheckBox scanAddsCb;
    private CheckBox correctStockCb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_check_list, container, false);
        initRootView();
        ((TextView) rootView.findViewById(R.id.setting_title_tv)).setText(R.string.menu_product_check);
        LinearLayout checksLl = rootView.findViewById(R.id.setting_checks_ll);
        addAtOnceCb = addCheck(checksLl, R.string.check_add_at_once, AppConfig.addMode == 1);
        scanAddsCb = addCheck(checksLl, R.string.scan_mode_auto_add, AppConfig.specialScanMode == 1);
        correctStockCb = addCheck(checksLl, R.string.check_correct_stock, AppConfig.stockCorrectMode == 0);
        rootView.findViewById(R.id.setting_close_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    private CheckBox addCheck(LinearLayout parent, int textRes, boolean checked) {
        CheckBox check = new CheckBox(requireContext());
        check.setText(textRes);
        check.setChecked(checked);
        parent.addView(check);
        return check;
    }

    @Override
    public void saveParams() {
        if (addAtOnceCb == null) {
            return;
        }
        AppConfig.addMode = addAtOnceCb.isChecked() ? 1 : 0;
        // saved as the search screen's scan-mode popup saves it
        AppConfig.specialScanMode = scanAddsCb.isChecked() ? 1 : 0;
        AppSettings.saveSpecialScanMode(AppConfig.specialScanMode);
        AppConfig.stockCorrectMode = correctStockCb.isChecked() ? 0 : 1;
    }
}
