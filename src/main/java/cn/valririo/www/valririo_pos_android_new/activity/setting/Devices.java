/*
 * Saves its two settings at different times. The scale-barcode box writes its setting the moment
 * it changes. The typed serial port is written, trimmed, only when saveParams runs.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.kitchen.AppSettings;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Devices page: the serial port of the electronic scale that weighs during sorting, and whether
 * scanned codes are read as barcode scale labels (the scale-barcode type: 1 on, 0 off).
 */
public class Devices extends SettingFragment {
    private EditText valueEt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_value, container, false);
        ((TextView) rootView.findViewById(R.id.value_label_tv)).setText(R.string.scale_serial_port);
        valueEt = rootView.findViewById(R.id.value_et);
        valueEt.setText(AppSettings.getSerialScalePort());
        CheckBox scaleBarcodeCb = rootView.findViewById(R.id.scale_barcode_cb);
        // Any stored type above 0 counts as on. Ticking writes 1 and unticking writes 0, so a
        // stored 2 becomes 1 once the box is toggled.
        scaleBarcodeCb.setChecked(AppSettings.getScaleBarcodeType() > 0);
        scaleBarcodeCb.setOnCheckedChangeListener((box, checked) -> AppSettings.setScaleBarcodeType(checked ? 1 : 0));
        return rootView;
    }

    @Override
    public void saveParams() {
        // valueEt is null when saveParams runs before the view is built, and then nothing is
        // saved.
        if (valueEt != null) {
            AppSettings.setSerialScalePort(valueEt.getText().toString().trim());
        }
    }
}
