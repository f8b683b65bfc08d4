/*
 * Shows three check boxes in the label-content layout, each started from its AppSettings flag.
 * Each change is written at once by the box's listener. So there is no saveParams here, and
 * closing the page keeps whatever is ticked.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import app.kitchen.AppSettings;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * What a label prints besides the product: its barcode, the date and time, and the closing
 * message. Each box writes its setting as it is ticked.
 */
public class LabelSettingFragment extends SettingFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_label_content, container, false);
        initRootView();
        CheckBox barcodeCb = rootView.findViewById(R.id.label_print_barcode_cb);
        // setChecked runs before the listener is attached, so loading the saved value does not
        // write it back.
        barcodeCb.setChecked(AppSettings.isLabelPrintBarcode());
        barcodeCb.setOnCheckedChangeListener((button, checked) -> AppSettings.setLabelPrintBarcode(checked));
        CheckBox datetimeCb = rootView.findViewById(R.id.label_print_datetime_cb);
        datetimeCb.setChecked(AppSettings.isLabelPrintDatetime());
        datetimeCb.setOnCheckedChangeListener((button, checked) -> AppSettings.setLabelPrintDatetime(checked));
        CheckBox endMsgCb = rootView.findViewById(R.id.label_print_end_msg_cb);
        endMsgCb.setChecked(AppSettings.isLabelPrintEndMsg());
        endMsgCb.setOnCheckedChangeListener((button, checked) -> AppSettings.setLabelPrintEndMsg(checked));
        return rootView;
    }
}
