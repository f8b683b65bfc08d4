/*
 * Shows and edits the sorting settings. Each checkbox starts from a stored flag in SortingSettings
 * or AppSettings and writes its new state straight back when toggled. Three list-valued settings
 * open a PopValueSelector and are applied when a SettingEvent with the matching type code arrives.
 * onCreateView inflates the layout and binds the fields, then onViewCreated fills the views and
 * attaches listeners. refreshSortingViews keeps the packing-quantity row's visibility in line with
 * the stored multi-sorting flag. The sorting mode is also copied into the static
 * SortingHelper2.sortingMode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import allocation.helper.SortingHelper2;

import app.kitchen.AppSettings;

import allocation.helper.SortingSettings;

import com.squareup.otto.Subscribe;

/**
 * rootView and onViewsBound are not declared here, so they come from SettingFragment or its
 * supertypes.
 */
public class SettingSortFragment extends SettingFragment {

    @BindView(R.id.all_product_tv)
    TextView allProductTv;

    @BindView(R.id.cashier_category_ll)
    LinearLayout cashierCategoryLl;

    @BindView(R.id.cashier_category_rv)
    RecyclerView cashierCategoryRv;

    @BindView(R.id.in_customer_model_sorting_order_to_back_cb)
    CheckBox inCustomerModelSortingOrderToBackCb;

    @BindView(R.id.mul_sorting_commit_verify_cb)
    CheckBox isMulSortingCommitVerify;

    @BindView(R.id.is_mul_sorting_model_cb)
    CheckBox isMulSortingModelCb;

    @BindView(R.id.mul_sorting_show_rt_qty_cb)
    CheckBox isMulSortingShowRtQty;

    @BindView(R.id.is_open_pick_fun_cb)
    CheckBox isOpenPickFunCb;

    @BindView(R.id.is_show_scale_panel_cb)
    CheckBox isShowScalePanelCb;

    @BindView(R.id.is_show_stock_in_sort_by_product_cb)
    CheckBox isShowStockInSortByProductCb;

    @BindView(R.id.is_show_stock_position_cb)
    CheckBox isShowStockPositionCb;

    @BindView(R.id.main_product_select_ll)
    LinearLayout mainProductSelectLl;

    @BindView(R.id.mul_sorting_show_rt_qty_ll)
    LinearLayout mulSortingShowRtQtyLl;

    @BindView(R.id.part_product_tv)
    TextView partProductTv;

    @BindView(R.id.print_delivery_by_store_cb)
    CheckBox printDeliveryByStoreCb;

    @BindView(R.id.product_gv)
    GridView productGv;

    @BindView(R.id.product_select_ll)
    LinearLayout productSelectLl;

    @BindView(R.id.sort_task_order_type_tv)
    TextView sortTaskOrderTypeTv;

    @BindView(R.id.sorting_mode_tv)
    TextView sortingModeTv;

    @BindView(R.id.sorting_order_to_back_cb)
    CheckBox sortingOrderToBackCb;

    @BindView(R.id.sorting_product_count_tv)
    TextView sortingProductCountTv;

    @BindView(R.id.sorting_save_auto_peeling_cb)
    CheckBox sortingSaveAutoPeelingCb;

    @BindView(R.id.sorting_save_if_input_assist_qty_cb)
    CheckBox sortingSaveIfInputAssistQtyCb;

    @BindView(R.id.sorting_save_if_print_label_cb)
    CheckBox sortingSaveIfPrintLabelCb;

    @BindView(R.id.sorting_save_input_package_weight_cb)
    CheckBox sortingSaveInputPackageWeightCb;

    @BindView(R.id.sorting_save_input_packing_qty_cb)
    CheckBox sortingSaveInputPackingQtyCb;

    @BindView(R.id.sorting_save_input_packing_qty_ll)
    LinearLayout sortingSaveInputPackingQtyLl;

    @BindView(R.id.sorting_task_print_uint_setting_tv)
    TextView sortingTaskPrintUintSettingTv;

    @BindView(R.id.sum_weight_is_print_cb)
    CheckBox sumWeightIsPrintCb;

    /**
     * Does nothing. The views are filled from stored settings in onViewCreated instead.
     */
    @Override
    public void onSettingsReady() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        rootView = layoutInflater.inflate(R.layout.fragment_setting_sort, viewGroup, false);
        // Binding comes before onViewsBound so that any field access in that hook finds the views.
        ButterKnife.bind(this, rootView);
        onViewsBound();
        return rootView;
    }

    /**
     * Otto calls this for each posted SettingEvent while the fragment is registered on a bus. The
     * type codes are the same numbers passed to PopValueSelector.newInstance in onViewClicked: 53
     * for task order type, 100 for sorting mode and 132 for print unit.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent settingEvent) {
        int type = settingEvent.getType();
        if (type == 53) {
            // The chosen value is saved first and then read back to index the label array, so the
            // label shows what was stored. A value outside the array's range throws
            // ArrayIndexOutOfBoundsException. For example, value 1 shows the second entry of
            // sort_task_order_type.
            SortingSettings.setSortTaskOrderType(settingEvent.getValueInt());
            this.sortTaskOrderTypeTv.setText(getResources().getStringArray(R.array.sort_task_order_type)[SortingSettings.getSortTaskOrderType()]);
        } else if (type == 100) {
            AppSettings.setSortingMode(settingEvent.getValueInt());
            this.sortingModeTv.setText(getResources().getStringArray(R.array.sorting_mode_type)[AppSettings.getSortingMode()]);
            // Copies the new mode into SortingHelper2's static field so it matches AppSettings,
            // then refreshes the views that depend on sorting settings.
            SortingHelper2.sortingMode = AppSettings.getSortingMode();
            refreshSortingViews();
        } else {
            // Any type other than the three handled here returns without changing anything.
            if (type != 132) {
                return;
            }
            // Same save-then-read-back pattern. For example, value 0 shows the first entry of
            // sorting_task_print_uint_setting_type.
            AppSettings.setSortingTaskPrintUnitSetting(settingEvent.getValueInt());
            this.sortingTaskPrintUintSettingTv.setText(getResources().getStringArray(R.array.sorting_task_print_uint_setting_type)[AppSettings.getSortingTaskPrintUnitSetting()]);
        }
    }

    /**
     * Any clicked id without a matching case falls to default and returns without action.
     */
    @OnClick({R.id.product_select_ll, 2131362022, R.id.sort_task_order_type_ll, R.id.sorting_mode_ll, 2131366518, R.id.sorting_task_print_uint_setting_ll})
    public void onViewClicked(View view) {
        PopValueSelector selector;
        switch (view.getId()) {
            case R.id.product_select_ll:
                // Product selection opens a separate activity and returns early, because no
                // selector is shown for it.
                startActivity(new Intent(getActivity(), SettingProductSelectActivity.class));
                return;
            case R.id.sort_task_order_type_ll:
                // Each selector gets its event type code, the option labels and the current stored
                // index as its starting choice. onSettingEvent handles events carrying the same
                // code.
                selector = PopValueSelector.Companion.newInstance(53, getResources().getStringArray(R.array.sort_task_order_type), SortingSettings.getSortTaskOrderType());
                selector.setTitle(R.string.sorting_task_order_type);
                break;
            case R.id.sorting_mode_ll:
                selector = PopValueSelector.Companion.newInstance(100, getResources().getStringArray(R.array.sorting_mode_type), AppSettings.getSortingMode());
                selector.setTitle(R.string.sorting_model);
                break;
            case R.id.sorting_task_print_uint_setting_ll:
                selector = PopValueSelector.Companion.newInstance(132, getResources().getStringArray(R.array.sorting_task_print_uint_setting_type), AppSettings.getSortingTaskPrintUnitSetting());
                selector.setTitle(R.string.sorting_task_print_uint_setting);
                break;
            default:
                return;
        }
        // Reached only from the three selector cases through their break statements. Every other
        // path has already returned.
        selector.show(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        // Runs after onCreateView, so every bound field is set by now.
        super.onViewCreated(view, bundle);
        // Stored indexes pick the labels from the string arrays, so each index must lie within its
        // array's range.
        this.sortTaskOrderTypeTv.setText(getResources().getStringArray(R.array.sort_task_order_type)[SortingSettings.getSortTaskOrderType()]);
        this.sortingTaskPrintUintSettingTv.setText(getResources().getStringArray(R.array.sorting_task_print_uint_setting_type)[AppSettings.getSortingTaskPrintUnitSetting()]);
        // Each checkbox is set from storage before its listener is attached, so this first
        // setChecked does not write the same value back to storage.
        this.sumWeightIsPrintCb.setChecked(SortingSettings.isSumWeightPrint());
        this.sumWeightIsPrintCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each static save helper ignores the button and writes only the new state to one
                // SortingSettings flag. The change is saved at once, with no confirm step.
                SettingSortFragment.saveSumWeightIsPrint(compoundButton, isChecked);
            }
        });
        this.sortingOrderToBackCb.setChecked(SortingSettings.isSortingOrderToBack());
        this.sortingOrderToBackCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveSortingOrderToBack(compoundButton, isChecked);
            }
        });
        this.sortingSaveAutoPeelingCb.setChecked(SortingSettings.isSortingSaveAutoPeeling());
        this.sortingSaveAutoPeelingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveAutoPeeling(compoundButton, isChecked);
            }
        });
        this.printDeliveryByStoreCb.setChecked(SortingSettings.isPrintDeliveryByStore());
        this.printDeliveryByStoreCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.savePrintDeliveryByStore(compoundButton, isChecked);
            }
        });
        this.inCustomerModelSortingOrderToBackCb.setChecked(SortingSettings.isInCustomerModelSortingOrderToBack());
        this.inCustomerModelSortingOrderToBackCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveInCustomerModelOrderToBack(compoundButton, isChecked);
            }
        });
        this.sortingSaveIfPrintLabelCb.setChecked(SortingSettings.isSortingSavePrintLabel());
        this.sortingSaveIfPrintLabelCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveIfPrintLabel(compoundButton, isChecked);
            }
        });
        // The sorting-mode label uses the same array and stored index that onSettingEvent uses for
        // type 100.
        this.sortingModeTv.setText(getResources().getStringArray(R.array.sorting_mode_type)[AppSettings.getSortingMode()]);
        this.sortingSaveIfInputAssistQtyCb.setChecked(SortingSettings.isSortingSaveIfInputAssistQty());
        this.sortingSaveIfInputAssistQtyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveIfInputAssistQty(compoundButton, isChecked);
            }
        });
        this.isShowStockPositionCb.setChecked(SortingSettings.isShowStockPosition());
        this.isShowStockPositionCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveShowStockPosition(compoundButton, isChecked);
            }
        });
        this.isOpenPickFunCb.setChecked(SortingSettings.isOpenPickFun());
        this.isOpenPickFunCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveOpenPickFun(compoundButton, isChecked);
            }
        });
        // This flag lives in AppSettings rather than SortingSettings, and
        // updatePackingQtyVisibility reads it from there.
        this.isMulSortingModelCb.setChecked(AppSettings.isMulSortingModel());
        this.isMulSortingModelCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unlike the others, this toggle goes through an instance method, because it must
                // also change the packing-quantity row's visibility.
                SettingSortFragment.this.onMulSortingModelChecked(compoundButton, isChecked);
            }
        });
        // The commit-verify and real-time quantity flags for multi-sorting are stored in
        // SortingSettings, even though the multi-sorting mode flag is in AppSettings.
        this.isMulSortingCommitVerify.setChecked(SortingSettings.isMulSortingCommitVerify());
        this.isMulSortingCommitVerify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveMulSortingCommitVerify(compoundButton, isChecked);
            }
        });
        this.isMulSortingShowRtQty.setChecked(SortingSettings.isMulSortingShowRtQty());
        this.isMulSortingShowRtQty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveMulSortingShowRtQty(compoundButton, isChecked);
            }
        });
        this.sortingSaveInputPackageWeightCb.setChecked(SortingSettings.isSortingSaveInputPackageWeight());
        this.sortingSaveInputPackageWeightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveInputPackageWeight(compoundButton, isChecked);
            }
        });
        // Multi-sorting mode changes the visibility of sortingSaveInputPackingQtyLl, not of this
        // checkbox. The stored flag is left as it is while the row is hidden.
        this.sortingSaveInputPackingQtyCb.setChecked(SortingSettings.isSortingSaveInputPackingQuantity());
        this.sortingSaveInputPackingQtyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveInputPackingQty(compoundButton, isChecked);
            }
        });
        this.isShowStockInSortByProductCb.setChecked(SortingSettings.isShowStockInSortByProduct());
        this.isShowStockInSortByProductCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveShowStockInSortByProduct(compoundButton, isChecked);
            }
        });
        this.isShowScalePanelCb.setChecked(SortingSettings.isShowScalePanel());
        this.isShowScalePanelCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingSortFragment.saveShowScalePanel(compoundButton, isChecked);
            }
        });
        // Applies the visibility rule once for the initial state, because the multi-sorting
        // listener reacts only to later toggles.
        refreshSortingViews();
    }

    /**
     * The one place that refreshes views depending on sorting settings. It is called at the end of
     * onViewCreated and after a sorting-mode event.
     */
    private void refreshSortingViews() {
        updatePackingQtyVisibility();
    }

    /**
     * Saves the flag before updating visibility, because updatePackingQtyVisibility reads the
     * stored value rather than isChecked.
     */
    private void onMulSortingModelChecked(CompoundButton compoundButton, boolean isChecked) {
        AppSettings.setMulSortingModel(isChecked);
        updatePackingQtyVisibility();
    }

    // Packing quantity input is hidden while multi-sorting mode is on
    private void updatePackingQtyVisibility() {
        LinearLayout linearLayout = this.sortingSaveInputPackingQtyLl;
        // Skips the update while the field is null, such as before the views are bound.
        if (linearLayout != null) {
            linearLayout.setVisibility(AppSettings.isMulSortingModel() ? 8 : 0);
        }
    }

    /**
     * These helpers match the listener signature so each can be called from its checkbox listener.
     * Every one maps a single checkbox to a single SortingSettings setter.
     */
    private static void saveSumWeightIsPrint(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setSumWeightPrint(isChecked);
    }

    private static void saveSortingOrderToBack(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setSortingOrderToBack(isChecked);
    }

    private static void saveAutoPeeling(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setSortingSaveAutoPeeling(isChecked);
    }

    private static void savePrintDeliveryByStore(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setPrintDeliveryByStore(isChecked);
    }

    private static void saveInCustomerModelOrderToBack(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setInCustomerModelSortingOrderToBack(isChecked);
    }

    private static void saveIfPrintLabel(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setSortingSavePrintLabel(isChecked);
    }

    private static void saveIfInputAssistQty(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setSortingSaveIfInputAssistQty(isChecked);
    }

    private static void saveShowStockPosition(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setShowStockPosition(isChecked);
    }

    private static void saveOpenPickFun(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setOpenPickFun(isChecked);
    }

    private static void saveMulSortingCommitVerify(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setMulSortingCommitVerify(isChecked);
    }

    private static void saveMulSortingShowRtQty(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setMulSortingShowRtQty(isChecked);
    }

    private static void saveInputPackageWeight(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setSortingSaveInputPackageWeight(isChecked);
    }

    private static void saveInputPackingQty(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setSortingSaveInputPackingQuantity(isChecked);
    }

    private static void saveShowStockInSortByProduct(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setShowStockInSortByProduct(isChecked);
    }

    private static void saveShowScalePanel(CompoundButton compoundButton, boolean isChecked) {
        SortingSettings.setShowScalePanel(isChecked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
