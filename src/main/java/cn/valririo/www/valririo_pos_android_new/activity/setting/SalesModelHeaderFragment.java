/*
 * A page that turns each stored sales-list header into a check box and writes the check states
 * back. onCreateView fills headers and checks in parallel, one box per header in the same order.
 * saveParams pairs them by index, so the two lists must stay the same length.
 */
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

import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Which columns the search screen's sale list shows (barcode, article number, price ...): one
 * switch per column of AppSettings.getSalesModelHeaders, saved back when the page closes.
 */
public class SalesModelHeaderFragment extends SettingFragment {
    /**
     * Index i holds the box for headers.get(i).
     */
    private final List<CheckBox> checks = new ArrayList<>();
    private List<SalesModelHeader> headers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_check_list, container, false);
        initRootView();
        ((TextView) rootView.findViewById(R.id.setting_title_tv)).setText(R.string.sales_model_header_title);
        LinearLayout checksLl = rootView.findViewById(R.id.setting_checks_ll);
        headers = AppSettings.getSalesModelHeaders();
        for (SalesModelHeader header : headers) {
            CheckBox check = new CheckBox(requireContext());
            // The label is the name of the HeaderItemType constant with this code, or empty text
            // when no constant has it.
            check.setText(columnName(header.getHeaderItemCode()));
            check.setChecked(header.isSelect());
            checksLl.addView(check);
            checks.add(check);
        }
        rootView.findViewById(R.id.setting_close_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    private String columnName(int code) {
        for (SalesModelHeader.HeaderItemType type : SalesModelHeader.HeaderItemType.values()) {
            if (type.getCode() == code) {
                return type.name();
            }
        }
        return "";
    }

    @Override
    public void saveParams() {
        // headers is null until onCreateView runs; saving before that writes nothing.
        if (headers == null) {
            return;
        }
        List<SalesModelHeader> saved = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            // Each new header carries its code and its box state. For example, a header with code
            // 3 whose box is unchecked is saved as (3, false).
            saved.add(new SalesModelHeader(headers.get(i).getHeaderItemCode(), checks.get(i).isChecked()));
        }
        // The whole list is replaced and keeps the original order.
        AppSettings.setSalesModelHeaders(saved);
    }
}
