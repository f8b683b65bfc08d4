/*
 * A settings page for the price label printer. Its two check boxes write to AppSettings on every
 * toggle, while the IP field is written only by saveSettings. onCreateView builds the views and
 * loads the current values; saveSettings reads the field kept from it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.kitchen.AppSettings;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The price label printer: its network address, the line under the price and printing upside
 * down. The boxes write at once; the address when the page is left.
 */
public class PriceLabelSettingFragment extends SettingFragment {
    private EditText ipEt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_price_label, container, false);
        initRootView();
        ipEt = rootView.findViewById(R.id.price_label_ip_et);
        ipEt.setText(AppSettings.getPriceLabelPrinterIpInfo());
        CheckBox blineCb = rootView.findViewById(R.id.price_label_bline_cb);
        blineCb.setChecked(AppSettings.isPriceLabelBline());
        // Each toggle is stored at once, so the boxes need no save step.
        blineCb.setOnCheckedChangeListener((button, checked) -> AppSettings.setPriceLabelBline(checked));
        CheckBox reverseCb = rootView.findViewById(R.id.price_label_reverse_cb);
        reverseCb.setChecked(AppSettings.isPriceLabelReversePrint());
        reverseCb.setOnCheckedChangeListener((button, checked) -> AppSettings.setPriceLabelReversePrint(checked));
        return rootView;
    }

    @Override
    public void saveSettings() {
        // The guard covers a saveSettings call made before onCreateView has set the field. The
        // address is trimmed but not otherwise checked, so an empty field is saved as empty.
        if (ipEt != null) {
            AppSettings.setPriceLabelPrinterIpInfo(ipEt.getText().toString().trim());
        }
    }
}
