package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.kitchen.AppSettings;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Receipt printer page: the network address (ip:port) of the receipt printer that delivery notes
 * and sorting summaries go to. "from" tells which screen opened the page (0: settings).
 */
public class ReceiptPrinter extends SettingFragment {
    private int from = 0;
    private EditText valueEt;

    public void setFrom(int from) {
        this.from = from;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_value, container, false);
        ((TextView) rootView.findViewById(R.id.value_label_tv)).setText(R.string.receipt_printer_address);
        valueEt = rootView.findViewById(R.id.value_et);
        valueEt.setText(AppSettings.getPrinterIpInfo());
        return rootView;
    }

    @Override
    public void saveParams() {
        if (valueEt != null) {
            AppSettings.setPrinterIpInfo(valueEt.getText().toString().trim());
        }
    }
}
