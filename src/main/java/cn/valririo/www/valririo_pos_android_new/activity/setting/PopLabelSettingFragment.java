/*
 * A dialog for three whole-number label offsets. onCreateDialog fills its three fields from
 * AppSettings and wires the two buttons. save parses the fields, writes AppConfig and then
 * AppSettings, and posts the change on the bus. The three EditText fields are shared by the two
 * methods, so save depends on onCreateDialog having run first. Input that does not parse keeps the
 * dialog open with a toast.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.kitchen.AppSettings;

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The label printer's offsets: top margin, left margin and the space between text lines. Saved
 * to the settings and to AppConfig, then announced as SettingEvent type 19.
 */
public class PopLabelSettingFragment extends BaseDialogFragment {
    private EditText topMarginEt;
    private EditText leftMarginEt;
    private EditText textSpaceEt;

    public static PopLabelSettingFragment create() {
        return new PopLabelSettingFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Inflated with no parent because the view becomes the dialog's whole content at
        // setContentView below.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.pop_label_setting, null, false);
        topMarginEt = view.findViewById(R.id.top_margin_et);
        leftMarginEt = view.findViewById(R.id.left_margin_et);
        textSpaceEt = view.findViewById(R.id.text_space_et);
        topMarginEt.setText(String.valueOf(AppSettings.getLabelTopMargin()));
        leftMarginEt.setText(String.valueOf(AppSettings.getLabelLeftMargin()));
        textSpaceEt.setText(String.valueOf(AppSettings.getLabelTextSpace()));
        view.findViewById(R.id.label_setting_ok_tv).setOnClickListener(v -> save());
        view.findViewById(R.id.label_setting_cancel_tv).setOnClickListener(v -> dismissAllowingStateLoss());
        dialog.setContentView(view);
        return dialog;
    }

    private void save() {
        try {
            // All three fields are parsed before any AppConfig field is set, so an empty box or
            // text like "12a" in any one of them writes nothing. Integer.parseInt accepts a sign,
            // so "-3" passes.
            int top = Integer.parseInt(topMarginEt.getText().toString().trim());
            int left = Integer.parseInt(leftMarginEt.getText().toString().trim());
            int space = Integer.parseInt(textSpaceEt.getText().toString().trim());
            AppConfig.labelTopMargin = top;
            AppConfig.labelLeftMargin = left;
            AppConfig.labelTextSpace = space;
        } catch (NumberFormatException e) {
            showToast(R.string.label_printer_offset_error);
            return;
        }
        // These writes are reached only when all three fields parsed. The event is posted after
        // both AppConfig and AppSettings hold the new values.
        AppSettings.setLabelTopMargin(AppConfig.labelTopMargin);
        AppSettings.setLabelLeftMargin(AppConfig.labelLeftMargin);
        AppSettings.setLabelTextSpace(AppConfig.labelTextSpace);
        SettingEvent event = new SettingEvent();
        event.setType(19);
        BusProvider.getInstance().post(event);
        // The dialog closes only here or on cancel. A parse failure returns before this line, so
        // the typed values stay on screen for correction.
        dismissAllowingStateLoss();
    }
}
