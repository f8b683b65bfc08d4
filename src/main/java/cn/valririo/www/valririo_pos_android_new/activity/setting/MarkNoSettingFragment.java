/*
 * Edits one bound of a numeric range. The arguments supply a description, both bounds and whether
 * the minimum is being edited, and the field starts filled with that bound. validateAndSave shows
 * a hint when a minimum is not below the maximum, or a maximum is not above the minimum. Otherwise
 * it posts a type-24 SettingEvent on the bus carrying the value and the mode flag, which is why
 * saveSettings is empty.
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

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import app.log.AppLog;

public class MarkNoSettingFragment extends SettingFragment {
    @BindView(R.id.markno_desc)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;

    private String markNoDesc;
    /**
     * These defaults are overwritten in onCreateView by the argument values, which fall back to
     * the same 1 and 9999 when a key is absent.
     */
    private int minValue = 1;
    private int maxValue = 9999;
    private boolean isMinMode = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_markno_input, container, false);
        ButterKnife.bind(this, rootView);

        ((SettingActivity) getActivity()).enterSubSetting();

        // The fragment must be created with an arguments Bundle, since getArguments() is
        // dereferenced directly.
        markNoDesc = getArguments().getString("key_markno_desc");
        minValue = getArguments().getInt("key_markno_min_value", 1);
        maxValue = getArguments().getInt("key_markno_max_value", 9999);
        isMinMode = getArguments().getBoolean("key_markno_is_min", false);
        markNoDescTv.setText(markNoDesc);
        if (isMinMode) {
            markNoEt.setText("" + minValue);
        } else {
            markNoEt.setText("" + maxValue);
        }

        ClickUtil.focusAndShowKeyboard(markNoEt);

        return rootView;
    }

    private void showHint() {
        String hint = getString(R.string.markno_input_hint, markNoDesc);
        AppLog.debug("chl", "hint  = " + hint);
        showToast(hint);
    }

    @Override
    public boolean validateAndSave() {
        int v;
        String value = markNoEt.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            // parseInt throws NumberFormatException on text that is not a decimal int, such as a
            // number above 2147483647.
            v = Integer.parseInt(value);
            // A minimum must stay below the maximum, a maximum above the minimum
            if (isMinMode) {
                // With maxValue 9999 in minimum mode, entering 9999 shows the hint and returns
                // true while 9998 passes; in maximum mode with minValue 1, entering 1 is rejected
                // and 2 passes.
                if (v >= maxValue) {
                    showHint();
                    return true;
                }
            } else {
                if (v <= minValue) {
                    showHint();
                    return true;
                }
            }
        } else {
            // An empty field falls back to the bound that came in the arguments, and that value is
            // posted without any check.
            if (isMinMode) {
                v = minValue;
            } else {
                v = maxValue;
            }
        }
        SettingEvent event = new SettingEvent();
        event.setType(24);
        event.setValueInt(v);
        event.setValueBoolean(isMinMode);
        BusProvider.getInstance().post(event);
        return false;
    }

    @Override
    public void saveSettings() {
    }

    @Override
    public void onDestroyView() {
        ClickUtil.hideKeyboard(markNoEt);
        super.onDestroyView();
    }
}
