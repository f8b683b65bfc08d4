/*
 * Builds ten check boxes at runtime in the shared check-list layout. They are labelled from the
 * flow_in_columns string array and ticked from ten AppConfig flags. Nothing is written while boxes
 * are toggled; saveParams copies each box back to its flag by index. The names array, the values
 * array and the assignments in saveParams must keep the same order, since index i links a label,
 * its starting value and its flag.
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

import cn.valririo.www.app.AppConfig;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Which columns the flow-in list shows (gift quantity, article number, supplier, category ...):
 * the AppConfig.showFlowIn* switches, written back when the page closes.
 */
public class FlowInSettingFragment extends SettingFragment {
    /**
     * Fixed at ten: the values array and saveParams hard-code the same ten entries.
     */
    private final CheckBox[] checks = new CheckBox[10];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_check_list, container, false);
        initRootView();
        ((TextView) rootView.findViewById(R.id.setting_title_tv)).setText(R.string.flow_in_setting_title);
        LinearLayout checksLl = rootView.findViewById(R.id.setting_checks_ll);
        // The loop reads names up to index 9, so a string array with fewer than ten entries throws
        // ArrayIndexOutOfBoundsException.
        String[] names = getResources().getStringArray(R.array.flow_in_columns);
        boolean[] values = {AppConfig.showFlowInGiftQty, AppConfig.showFlowInGoodsNumber, AppConfig.showFlowInSupplier,
                AppConfig.showFlowInCategory, AppConfig.showFlowInSubtotal, AppConfig.showFlowInUnit,
                AppConfig.showFlowInMfd, AppConfig.showFlowInExpired, AppConfig.showFlowInShelfLife,
                AppConfig.showFlowInLastPrice};
        for (int i = 0; i < checks.length; i++) {
            checks[i] = new CheckBox(requireContext());
            checks[i].setText(names[i]);
            checks[i].setChecked(values[i]);
            checksLl.addView(checks[i]);
        }
        rootView.findViewById(R.id.setting_close_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    @Override
    public void saveParams() {
        // checks[0] is null until onCreateView has run, so saving before the view exists does
        // nothing.
        if (checks[0] == null) {
            return;
        }
        // Index order matches the values array: box 0 feeds showFlowInGiftQty, and box 3 feeds
        // showFlowInCategory.
        AppConfig.showFlowInGiftQty = checks[0].isChecked();
        AppConfig.showFlowInGoodsNumber = checks[1].isChecked();
        AppConfig.showFlowInSupplier = checks[2].isChecked();
        AppConfig.showFlowInCategory = checks[3].isChecked();
        AppConfig.showFlowInSubtotal = checks[4].isChecked();
        AppConfig.showFlowInUnit = checks[5].isChecked();
        AppConfig.showFlowInMfd = checks[6].isChecked();
        AppConfig.showFlowInExpired = checks[7].isChecked();
        AppConfig.showFlowInShelfLife = checks[8].isChecked();
        AppConfig.showFlowInLastPrice = checks[9].isChecked();
    }
}
