/*
 * Runs the scale panel of the sorting screen. It opens the configured electronic scale, shows its
 * live reading and collects weights for accumulation. It also runs batch sorting and
 * delivery-label printing for a SortingOperateFragment, which setSortingOperateFragment must
 * supply before clicks arrive. Readings come over the event bus into onScaleEvent, which updates
 * currentWeight and hands the view update to the UI thread. addWeight, removeWeight and
 * getTotalWeight keep weightList in step with the operate fragment's weight panel. Batch actions
 * fill selectedItems first, and the confirm callback, submit helpers and onHttpRespond all work on
 * that same list.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.hardware.printer.oject.AllocationOrderPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleWeightUtil;

import app.allocation.request.AllocationRequests;

import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.valririo.www.app.AppConfig;
import app.config.AppGlobals;
import app.config.RamStatic;

import app.kitchen.AppSettings;

import app.scale.ScaleManager;

import com.squareup.otto.Subscribe;

import app.log.AppLog;

public class WeighFragment extends BaseFragment {

    /**
     * Read from SortingSettings in onViewCreated; while false no scale is opened and the panel is
     * made invisible.
     */
    private boolean scaleEnabled = true;

    /**
     * Taken from ScaleManager and opened in onViewCreated, then closed and cleared in
     * onDestroyView. It stays null when the panel is off or no scale is available, and the zero
     * and tare buttons are hidden then.
     */
    private ElectronicScale scale;
    @BindView(R.id.show_scale_unit_tv)
    TextView showScaleUnitTv;
    @BindView(R.id.weight_qty_tv)
    TextView weightQtyTv;

    @BindView(R.id.weight_stable_ll)
    LinearLayout weightStableLl;
    @BindView(R.id.clear_weight_tv)
    TextView clearWeightTv;
    @BindView(R.id.peeling_tv)
    TextView peelingTv;
    @BindView(R.id.delivery_print_tv)
    TextView deliveryPrintTv;
    /**
     * 累加状态
     */
    private boolean sumMode = false;
    @BindView(R.id.scale_weight_rl)
    RelativeLayout scaleWeightRl;
    @BindView(R.id.sum_weight_tv)
    TextView sumWeightTv;

    /**
     * 目前秤的重量
     */
    private BigDecimal currentWeight = BigDecimal.ZERO;

    /**
     * 所有的重量
     */
    private List<BigDecimal> weightList = new ArrayList<>();

    @BindView(R.id.more_tv)
    TextView moreTv;
    @BindView(R.id.scale_panel_ll)
    LinearLayout scalePanelLl;
    /**
     * Must be set before the batch, sum or more buttons are tapped, because those cases call it
     * directly.
     */
    private SortingOperateFragment sortingOperateFragment;
    /**
     * Order printed by printDelivery; must be set through setAllocationOrder before the delivery
     * button is tapped.
     */
    private NeedAllocationOrder allocationOrder;

    /**
     * Items chosen by the latest showBatchSortingDialog call; the confirm callback,
     * allocateShortage, applySortingQty and onHttpRespond all act on this list.
     */
    List<NeedAllocationOrderItem> selectedItems = new ArrayList<>();

    public WeighFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the scale, operate fragment and order are supplied later
     * through setters and settings, not arguments.
     */
    public static WeighFragment newInstance() {
        WeighFragment fragment = new WeighFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        baseView = inflater.inflate(R.layout.fragment_weigh, container, false);

        // Fills the @BindView fields and click handlers; this must happen before onViewCreated
        // touches those views.
        ButterKnife.bind(this, baseView);
        // Otto delivers to @Subscribe methods only while the fragment is registered, which is how
        // onScaleEvent and onHttpRespond receive posts; onDestroyView undoes this.
        registerBus();

        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops bus events from reaching a fragment whose views are gone. The scale
        // is closed and dropped so the next onViewCreated opens a fresh one.
        unregisterBus();
        if (scale != null) {
            scale.close();
            scale = null;
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scaleEnabled = SortingSettings.isShowScalePanel();
        // 有关秤
        if (scaleEnabled) {
            // ScaleManager may return null. The panel is still shown then; only the zero and tare
            // buttons are hidden below.
            scale = ScaleManager.getScale();
            if (scale != null) {
                scale.open();
            }
            scalePanelLl.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the panel's space in the layout.
            scalePanelLl.setVisibility(View.INVISIBLE);
        }

        if (scaleEnabled) {
            if (scale != null) {
                // The scale reports its features as a bit mask. Bit 0x02 decides whether the zero
                // button shows and bit 0x01 whether the tare button shows. For example, a mask of
                // 3 shows both and a mask of 1 shows only tare.
                int scaleFuncs = scale.getSupportedFunctions();
                if ((scaleFuncs & 0x02) == 0x02) {
                    clearWeightTv.setVisibility(View.VISIBLE);
                } else {
                    clearWeightTv.setVisibility(View.GONE);
                }

                if ((scaleFuncs & 0x01) == 0x01) {
                    peelingTv.setVisibility(View.VISIBLE);
                } else {
                    peelingTv.setVisibility(View.GONE);
                }
            } else {
                clearWeightTv.setVisibility(View.GONE);
                peelingTv.setVisibility(View.GONE);
            }
        } else {
            clearWeightTv.setVisibility(View.GONE);
            peelingTv.setVisibility(View.GONE);
        }

        // Every change to the displayed weight asks the operate fragment to refresh its own weight
        // display. Nothing is forwarded while that fragment is unset.
        weightQtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sortingOperateFragment != null && s != null) {
                    sortingOperateFragment.updateWeightDisplay();
                }
            }
        });

        // For the unit label, a selectedScaleUnit of 0 falls back to the defaultScaleUnit index;
        // otherwise the selection is one-based, so 2 picks element 1 of scale_units. This label
        // text is later passed back as the unit when weights are converted.
        if (AppConfig.scaleUnitEnabled) {
            if (AppConfig.selectedScaleUnit == 0) {
                showScaleUnitTv.setText(getResources().getStringArray(R.array.scale_units)[AppConfig.defaultScaleUnit]);
            } else {
                showScaleUnitTv.setText(getResources().getStringArray(R.array.scale_units)[AppConfig.selectedScaleUnit - 1]);
            }
        } else {
            showScaleUnitTv.setText(getString(R.string.scale_unit_kg));
        }

        scaleWeightRl.setBackgroundResource(R.drawable.bg_radius_light_gray);

        // The label tells whether summing also applies the reading to the sorting fragment; see
        // the sum_weight_tv case.
        sumWeightTv.setText(SortingSettings.isSumWeightPrint() ? R.string.cum_sum_print : R.string.cum_sum);
    }


    /**
     * Empties the collected weights and leaves sum mode, so the next addWeight is accepted again;
     * the weight panel itself is not changed here.
     */
    public void clearWeights() {
        if (weightList != null) {
            weightList.clear();
        }

        sumMode = false;
    }

    @OnClick({
            R.id.sum_weight_tv, R.id.clear_weight_tv, R.id.peeling_tv,
            R.id.delivery_print_tv, R.id.weight_qty_tv, R.id.show_scale_unit_tv,
            R.id.more_tv, R.id.batch_sorting_tv,
    })
    public void onViewClicked(View v) {
        // Every bound tap arrives here and is routed by view id. weight_qty_tv and
        // show_scale_unit_tv reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.batch_sorting_tv:
                // Batch sorting runs only through the operate fragment's runWithRemoteCheck, which
                // is handed batchSort to call.
                sortingOperateFragment.runWithRemoteCheck(this::batchSort);
                break;

            case R.id.clear_weight_tv:
                // Zero and tare are sent only when the scale reports ready. Otherwise the toast
                // names the command that could not be sent.
                if (scale.isReady()) {
                    scale.setZero();
                    showToast(getString(R.string.send_scale_command, getString(R.string.set_weight_zero)));
                } else {
                    showToast(getString(R.string.scale_cmd_error, getString(R.string.set_weight_zero)));
                }

                break;

            case R.id.peeling_tv:
                if (scale.isReady()) {
                    scale.tare();
                    showToast(getString(R.string.send_scale_command, getString(R.string.peeling)));
                } else {
                    showToast(getString(R.string.scale_cmd_error, getString(R.string.peeling)));
                }

                break;

            case R.id.sum_weight_tv:
                // With sum-and-print on, the current reading is first applied to the sorting
                // fragment. In both cases it is then added with sum mode on. That blocks further
                // adds until a reading of zero or less arrives or clearWeights runs.
                if (SortingSettings.isSumWeightPrint()) {
                    sortingOperateFragment.applyScaleWeight(currentWeight);
                }
                addWeight(currentWeight, true);
                break;

            case R.id.delivery_print_tv:
                printDelivery();
                break;

            case R.id.more_tv:
                sortingOperateFragment.toggleMoreFunctions();
                break;

            default:
                break;
        }
    }

    /**
     * 移除某个重量并刷新重量面板
     */
    public void removeWeight(int removedIndex) {
        // removedIndex must lie between 0 and size-1, or remove throws. Afterwards the panel shows
        // the new total, or it hides once the last weight is gone.
        weightList.remove(removedIndex);
        if (CollectionUtil.isNotEmpty(weightList)) {
            sortingOperateFragment.showWeightPanel(getTotalWeight(showScaleUnitTv.getText().toString()),
                    showScaleUnitTv.getText().toString(),
                    weightList);
        } else {
            sortingOperateFragment.hideWeightPanel();
        }
    }

    /**
     * Appends one weight to the accumulation list. A toast rejects the weight while sum mode is
     * on, or when it is zero or negative. After an add the panel shows the new total, and
     * isSumMode sets the next state. True keeps further adds blocked; false posts a zero reading
     * on the bus so the display resets for the next item.
     */
    public void addWeight(BigDecimal weight, boolean isSumMode) {
        // 在sumMode=true的情况下，添加重量会失败
        if (sumMode) {
            showToast(R.string.is_sum_weight);
            return;
        } else if (weight.compareTo(BigDecimal.ZERO) <= 0) {
            showToast(R.string.product_not_in_stable);
            return;
        }

        weightList.add(weight);

        sortingOperateFragment.showWeightPanel(getTotalWeight(showScaleUnitTv.getText().toString()),
                showScaleUnitTv.getText().toString(),
                weightList);

        sumMode = isSumMode;
        if (!sumMode) {
            // If this fragment is registered on the bus, onScaleEvent sees the zero weight, sets
            // currentWeight to zero and clears sumMode.
            postScaleEvent(BigDecimal.ZERO, null, 0);
        }
    }


    /**
     * Sums weightList, or uses the live reading when the list is empty. For example, weights 1.2
     * and 0.8 give 2.0, and an empty list with a reading of 0.5 gives 0.5. With units enabled,
     * ScaleWeightUtil converts the total from the given unit label to the default unit.
     */
    public BigDecimal getTotalWeight(String unit) {
        // 最终的总重量
        BigDecimal totalWeight = BigDecimal.ZERO;
        // 需要累加的重量
        BigDecimal weight;

        if (CollectionUtil.isNotEmpty(weightList)) {
            for (BigDecimal wei : weightList) {
                weight = wei;
                totalWeight = totalWeight.add(weight);
            }
        } else {
            totalWeight = currentWeight;
        }


        if (AppConfig.scaleUnitEnabled) {
            totalWeight = ScaleWeightUtil.convertToDefaultUnit(unit, totalWeight);
        }

        return totalWeight;
    }

    /**
     * A reading that differs from currentWeight is stored and shown as unstable. The same positive
     * reading arriving again is shown as stable, so 1.50 then 1.50 marks stable on the second
     * event, while 1.50 then 1.52 stays unstable. A new reading of zero or less also ends sum
     * mode. Null events and null weights are ignored.
     */
    @Subscribe
    public void onScaleEvent(ScaleEvent scaleEvent) {
        if (scaleEvent == null) {
            return;
        }

        BigDecimal weight = scaleEvent.getWeight();
        AppLog.logMessage("ScaleEvent = " + weight);
        if (weight == null) {
            return;
        }

        if (weight.compareTo(currentWeight) != 0) {
            currentWeight = weight;
            updateWeightUi(false);

            if (currentWeight.compareTo(BigDecimal.ZERO) <= 0) {
                sumMode = false;
            }
        } else {
            if (weight.compareTo(BigDecimal.ZERO) > 0) {
                updateWeightUi(true);
            }
        }
    }

    private void updateWeightUi(final boolean isStable) {
        // Views may only be touched on the UI thread, so the refresh is posted there whatever
        // thread delivered the event. getActivity() must be non-null at this point.
        getActivity().runOnUiThread(() -> refreshWeight(isStable));
    }

    /**
     * Handles only responses whose tag this fragment registered through addRequestTag, and any of
     * them ends the loading indicator. A failure shows its error messages. A successful status
     * update gives every selected item status 2, the value sent in the request, refreshes their
     * progress and redraws the sorting list.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        hideLoading();
        if (apiRespondData.isSuccess()) {
            if (tag.contains("TAG_UPDATE_ALLOCATION_STATUS")) {
                showToast("提交成功");
                for (NeedAllocationOrderItem item : selectedItems) {
                    item.setStatus(2);
                }

                SortingHelper2.updateItemsProgress(selectedItems);

                // 刷新列表
                sortingOperateFragment.getSortingAdapter().notifyDataSetChanged();
            }
        } else {
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    private void refreshWeight(boolean isStable) {
        // Skipped while isActive is false, so a late posted refresh leaves the views untouched.
        if (isActive) {
            String scaleWeight = NumberUtil2.format(currentWeight);


            // The raw reading is converted from the shown unit label before display. isStable only
            // switches the activated state of the stability indicator.
            if (AppConfig.scaleUnitEnabled) {
                BigDecimal v2Weight = ScaleWeightUtil.convertToDefaultUnit(showScaleUnitTv.getText().toString(), currentWeight);
                scaleWeight = NumberUtil2.format(v2Weight);
            }

            AppLog.logTagged("dev", currentWeight);
            weightQtyTv.setText(scaleWeight);
            weightStableLl.setActivated(isStable);
        }
    }


    /**
     * Posts on the shared bus, so every ScaleEvent subscriber receives it, this fragment's
     * onScaleEvent included when registered.
     */
    protected void postScaleEvent(BigDecimal weight, BigDecimal weightBase, int status) {
        ScaleEvent scaleEvent = new ScaleEvent();
        scaleEvent.setWeight(weight);
        scaleEvent.setTare(weightBase);
        scaleEvent.setStatus(status);

        BusProvider.getInstance().post(scaleEvent);
    }


    /**
     * Plain batch sorting is the non-shortage form of showBatchSortingDialog.
     */
    private void batchSort() {
        // 判断是否可以批量拣货
        showBatchSortingDialog(false, null);
    }

    /**
     * Records the selected items as unsupplied. Each is first submitted with a sorted value of
     * zero. It is then given a shortage value of the given type equal to its full quantity and
     * submitted again with that type. Neither submit prints. When only the cashier handles
     * allocation, pick-up tasks are also requested.
     */
    private void allocateShortage(Integer shortageType) {
        for (NeedAllocationOrderItem item : selectedItems) {
            item.setSortedValue(BigDecimal.ZERO);
        }

        sortingOperateFragment.submitSortingItems(selectedItems, false);

        for (NeedAllocationOrderItem item : selectedItems) {
            item.setShortageValueV2(shortageType, item.getQuantity());
        }

        sortingOperateFragment.submitSortingWithShortage(selectedItems, shortageType, false);

        if (sortingOperateFragment.isCashierAllocationOnly()) {
            AllocationRequests.Companion.pickUpTaskByItems(selectedItems);
        }
    }

    /**
     * Marks every selected item as sorted at its ordered quantity and unit, then submits them,
     * printing labels when the save-print setting is on. A mixed selection is refused with a toast
     * and nothing is submitted, though the quantities have already been set on the items.
     */
    private void applySortingQty() {
        for (NeedAllocationOrderItem item : selectedItems) {
            item.setSortingQty(item.getQuantity());
            item.setSortingProductUnitUid(item.getProductUnitUid());
        }

        if (hasMixedOrderSourceTypes()) {
            showToast(R.string.order_source_type_error);
            return;
        }

        sortingOperateFragment.submitSortingItems(selectedItems, SortingSettings.isSortingSavePrintLabel());

        if (sortingOperateFragment.isCashierAllocationOnly()) {
            AllocationRequests.Companion.pickUpTaskByItems(selectedItems);
        }
    }

    /**
     * True when the selection spans two or more order source types: A, A, B gives a set of size 2.
     * An empty selection or identical types gives false, and a null type counts as one distinct
     * value.
     */
    private boolean hasMixedOrderSourceTypes() {
        Set<String> orderSourceTypes = new HashSet<>();
        for (NeedAllocationOrderItem item : selectedItems) {
            orderSourceTypes.add(item.getOrderSourceType());
        }
        return orderSourceTypes.size() > 1;
    }

    /**
     * Rebuilds selectedItems from the sorting list, then asks for confirmation. An item qualifies
     * when it is unsorted and either unassigned or assigned to the current cashier; with none, a
     * toast shows and no dialog opens. The dialog is not cancelable, so only its buttons close it.
     */
    public void showBatchSortingDialog(boolean isShortage, Integer shortageType) {
        // 判断是否可以批量拣货
        selectedItems.clear();

        for (NeedAllocationOrderItem item : sortingOperateFragment.getSortingAdapter().getDatas()) {
            if (!item.isSorted() && (item.getAllocationCashierUid() == null || item.getAllocationCashierUid() == RamStatic.getCashierUid())) {
                selectedItems.add(item);
            }
        }

        if (selectedItems.isEmpty()) {
            showToast(R.string.current_null_sorting_product);

            return;
        }

        int size = selectedItems.size();
        String warnMsg = getString(R.string.need_batch_sorting_order_size, size);
        if (isShortage) {
            // shortageType must be non-null when isShortage is true, since the switch unboxes it.
            // Types 10 and 20 put their own label into the message; any other type keeps the plain
            // batch message.
            switch (shortageType) {
                case 10:
                    warnMsg = getString(R.string.need_batch_shortage_order_size, size, "缺货");
                    break;
                case 20:
                    warnMsg = getString(R.string.need_batch_shortage_order_size, size, "不配货");
                    break;
                default:
                    break;
            }
        }

        WarningDialogFragment dialog = WarningDialogFragment.newInstance(warnMsg);
        dialog.setCancelable(false);

        if (isShortage) {
            dialog.setConfirmText(getString(R.string.affirm));
        } else {
            dialog.setConfirmText(getString(R.string.affirm_and_print));
        }
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm(Intent data) {
                if (isShortage) {
                    allocateShortage(shortageType);
                } else {
                    applySortingQty();

                    // The status update is sent only when syncing is on and the source-type check
                    // passed. Its prefixed tag is registered so onHttpRespond accepts the reply
                    // and hides the loading dialog.
                    if (AppSettings.isSyncAllocationStatus() && !hasMixedOrderSourceTypes()) {
                        String tag = tagPrefix + "TAG_UPDATE_ALLOCATION_STATUS";
                        AllocationRequests.Companion.updateAllocationStatusByItems(selectedItems, 2, tag);
                        addRequestTag(tag);
                        showLoading("提交中...");
                    }
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 触发去皮
     */
    public void triggerPeeling() {
        // Clicking through the button reuses the readiness check and toast in onViewClicked.
        // Nothing happens when the tare button is hidden, unbound or no scale is open.
        if (peelingTv != null && peelingTv.getVisibility() == View.VISIBLE && scale != null) {
            peelingTv.performClick();
        }
    }

    /**
     * 获取去皮按钮的可见性
     */
    public int getPeelingVisibility() {
        // Requires bound views, since peelingTv is read directly.
        return peelingTv.getVisibility();
    }

    /**
     * 打印配送标签
     */
    public void printDelivery() {
        // Filled either inside the confirm callback or directly below; the callback captures this
        // list.
        List<NeedAllocationOrder> orders = new ArrayList<>();
        // By-store mode asks first, then prints one job for the orders found under the current
        // order's customer number. Otherwise only the current order is printed, and only once all
        // its items are sorted; if not, the toast names the customer.
        if (SortingSettings.isPrintDeliveryByStore()) {
            WarningDialogFragment dialogFragment =
                    WarningDialogFragment.newInstance(
                            getString(R.string.print_delivery_by_store_confirm));
            dialogFragment.setConfirmText(getString(R.string.affirm_and_print));

            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onConfirm(Intent data) {
                    orders.addAll(SortingHelper2.queryFilteredOrders(
                            "customerNumber=?",
                            new String[]{allocationOrder.getCustomerNumber()}
                    ));

                    AllocationOrderPrinter deliveryPrinter =
                            new AllocationOrderPrinter(orders);
                    AppGlobals.printFormatHelper.addPrintJob(deliveryPrinter);
                    showToast(getString(R.string.start_delivery_print));
                }
            });
            dialogFragment.show(this);
        } else {
            if (allocationOrder.isItemAllSorted()) {
                orders.add(allocationOrder);
                AllocationOrderPrinter deliveryPrinter = new AllocationOrderPrinter(orders);
                AppGlobals.printFormatHelper.addPrintJob(deliveryPrinter);
                showToast(getString(R.string.start_delivery_print));
            } else {
                showToast(String.format(getString(R.string.customer_sorting_unfinished), allocationOrder.getCustomerName()));
            }
        }
    }

    public void setSortingOperateFragment(SortingOperateFragment sortingOperateFragment) {
        this.sortingOperateFragment = sortingOperateFragment;
    }

    public void setAllocationOrder(NeedAllocationOrder allocationOrder) {
        this.allocationOrder = allocationOrder;
    }
}
