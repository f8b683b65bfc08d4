/*
 * Runs the sorting screen for one customer order or for one product's cached items: items pass
 * through status, weighing, route, stock-position, template and quota filters into a grid whose
 * selection sets the keyboard target and current item. Scale weights fill that item's sorting
 * quantity through the child WeighFragment. submitSorting validates items, queues a tagged save or
 * shortage-state request, and keeps allocation and lastSubmittedItems. onHttpRespond, reached over
 * the Otto bus, reads those two to write log rows and reset the view. When only the claiming
 * cashier may sort, selection and batch actions first query or claim items on the server.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncAllocationParameter;
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.sorting.Allocation;
import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.AllocationOrderVOItem;
import cn.valririo.www.mo.sorting.AllocationPickUpResult;
import cn.valririo.www.mo.sorting.ChangeShortageStateMo;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.mo.sorting.UpdateAllocationStatus;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SortingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.task.AddTaskActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.common.KeyboardForAdapterItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.ScaleWeightUtil;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.http.ApiConfig;
import app.http.ApiRequest;
import app.db.AllocationParameterTable;
import app.db.CashierDao;
import app.db.DeliveryRouteTable;
import app.db.NeedAllocationOrderDao;
import app.db.NeedAllocationOrderItemDao;
import app.db.NeedAllocationOrderItemLogDao;
import app.db.ProductDao;
import app.log.AppLog;
import cn.valririo.www.log.AppLogger;
import app.allocation.request.AllocationRequests;
import app.kitchen.AppSettings;
import allocation.helper.SortingHelper2;
import allocation.helper.SortingHelper;
import allocation.helper.SortingSettings;
import app.config.RamStatic;
import telvidor.TelviDorUtil;
import app.barcode.BarcodeUtil;
import app.barcode.DisplayUtil;
import app.barcode.OnCompleteCallback;
import app.config2.VipUserService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.otto.Subscribe;

/**
 * Uses rootView, tagPrefix, requestTags, addRequestTag, loading and bus helpers from BaseFragment;
 * one instance serves customer mode (sortingMode 0) and product mode (sortingMode 1), branching on
 * the shared SortingHelper2 setting.
 */
public class SortingOperateFragment extends BaseFragment {

    // ==================== 依赖与外部引用 ====================
    private Context context;
    /**
     * Child panel created in onViewCreated; loadOrder, the weight panel methods and the batch
     * buttons call into it, so they all need onViewCreated to have run first.
     */
    public WeighFragment weighFragment;
    /**
     * Detail panel for multi-product sorting; a new one replaces the old on each selection in that
     * mode, and updateLayoutManager removes it, so it may be stale or null.
     */
    public SortingOperateFragmentMul mulFragment;
    /**
     * Loaded once in onViewCreated and read by isCashierAllocationOnly; null when the parameter
     * table has no row, which turns the cashier-only checks off.
     */
    @Nullable public SyncAllocationParameter allocationParameter;

    // ==================== 核心数据状态 ====================
    private List<NeedAllocationOrderItem> items = new ArrayList<>();
    /**
     * Item the keyboard edits; it is only ever set together with keyboardTarget through
     * setKeyboardTarget, and both are cleared whenever the adapter is rebuilt or a save succeeds.
     */
    @Nullable private NeedAllocationOrderItem currentItem;
    /**
     * Order on screen in customer mode; loadOrder replaces it and onSortingEvent appends items to
     * it, while in product mode it keeps whatever the arguments held.
     */
    private NeedAllocationOrder needAllocationOrder;
    /**
     * Last save built by submitSorting; only the null-shortage branch replaces it, and
     * onHttpRespond writes its items into the log table and deletes its removed uids.
     */
    private Allocation allocation = null;
    /**
     * Items of the latest submit, read by onHttpRespond to update progress; it refers to the list
     * the caller passed in.
     */
    private List<NeedAllocationOrderItem> lastSubmittedItems;

    // ==================== Adapter 与配送路线 ====================
    private SortingOperateAdapter adapter;
    /**
     * Column count of the product grid: 1 in multi-product mode, otherwise derived from screen
     * width in updateLayoutManager.
     */
    BigDecimal spanCount = BigDecimal.ZERO;
    /**
     * All routes from DeliveryRouteTable, read in setupSpinners; a route spinner position n above
     * 0 maps to deliveryRoutes index n - 1.
     */
    public List<SyncDeliveryRoute> deliveryRoutes;
    /**
     * Null means no route filter, which is what spinner position 0 selects.
     */
    @Nullable private SyncDeliveryRoute selectedDeliveryRoute;

    // ==================== 筛选器状态 ====================
    private String stockPositionFilter;
    /**
     * Template name set through setRequestTemplateFilter; empty or the all-templates string turns
     * step 5 of applyFilters off.
     */
    private String requestTemplateFilter;

    // ==================== 键盘与输入状态 ====================
    @Nullable private KeyboardForAdapterItem keyboardTarget;
    /**
     * Simple class name of the host activity, set in onCreateView; isByProductMode compares it, so
     * it must not be read before onCreateView.
     */
    private String parentActivityName;
    /**
     * Per-fragment cache from product uid to attribute4 and attribute5, filled lazily by
     * getProductAttributes and never cleared in this class.
     */
    @NonNull private final Map<Long, String[]> unitAttributeCache = new HashMap<>();

    // ==================== View 注入 ====================
    // --- 分拣操作区 ---
    @BindView(R.id.detail_rv) RecyclerView detailRv;
    @BindView(R.id.product_sort_rv) RecyclerView productSortRv;
    @BindView(R.id.mul_sorting_fl) FrameLayout mulSortingFl;
    @BindView(R.id.weight_fl) FrameLayout weightFl;

    // --- 筛选与排序区 ---
    @BindView(R.id.sorting_type_sp) Spinner sortingTypeSp;
    @BindView(R.id.delivery_route_sp) Spinner deliveryRouteSp;
    @BindView(R.id.customer_sorting_weigh_tv) TextView customerSortingWeighTv;
    @BindView(R.id.customer_sorting_no_weigh_tv) TextView customerSortingNoWeighTv;

    // --- 操作按钮区 ---
    @BindView(R.id.batch_sorting_tv) TextView batchSortingTv;
    @BindView(R.id.batch_stock_out_tv) TextView batchStockOutTv;
    @BindView(R.id.switch_sorting_mode_tv) TextView switchSortingModeTv;

    // --- 更多功能区 ---
    @BindView(R.id.more_fun_ll) LinearLayout moreFunLl;
    @BindView(R.id.more_close_ll) LinearLayout moreCloseLl;
    @BindView(R.id.print_delivery_tv) TextView printDeliveryTv;
    @BindView(R.id.add_product_dv) View addProductDv;
    @BindView(R.id.add_product_tv) TextView addProductTv;

    // --- 重量显示区 ---
    @BindView(R.id.show_scale_unit_tv) TextView showScaleUnitTv;
    @BindView(R.id.sum_weight_ll) LinearLayout sumWeightLl;
    @BindView(R.id.weight_qty_tv) TextView weightQtyTv;
    @BindView(R.id.sum_weight_close_ll) LinearLayout sumWeightCloseLl;
    @BindView(R.id.sum_weight_detail_ll) LinearLayout sumWeightDetailLl;
    @BindView(R.id.sum_count_tv) TextView sumCountTv;

    // ==================== 父 Activity 判断 ====================
    private boolean isByProductMode() {
        // Product mode is detected by host class name; every cast to SortingByProductActivity in
        // this class sits behind this check.
        return parentActivityName.equals("SortingByProductActivity");
    }

    // ==================== Spinner 初始化 ====================
    /**
     * 初始化 Spinner（分拣类型 + 配送路线）
     */
    private void setupSpinners() {
        // --- 分拣类型 Spinner ---
        sortingTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Refilters this fragment first, then lets the product activity refilter its own
                // list with the newly chosen status.
                applyFilters();

                boolean isByProductMode = isByProductMode();
                if (isByProductMode) {
                    ((SortingByProductActivity) getActivity()).applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // --- 配送路线 Spinner ---
        deliveryRouteSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 为"全部"，其余映射到 deliveryRoutes
                selectedDeliveryRoute = (position > 0) ? deliveryRoutes.get(position - 1) : null;

                // The product activity receives the route before this list is refiltered with it.
                boolean isByProductMode = isByProductMode();
                if (isByProductMode) {
                    ((SortingByProductActivity) getActivity()).setDeliveryRoute(selectedDeliveryRoute);
                }

                applyFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // 分拣类型 Spinner 始终可用
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, getResources().getStringArray(R.array.sorting_filter));
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        sortingTypeSp.setAdapter(adapter);

        // 配送路线：有数据时初始化，无数据时隐藏
        deliveryRoutes = DeliveryRouteTable.getInstance().queryAll();
        // With no routes the route spinner, and in product mode the activity's route label, stay
        // hidden, so selectedDeliveryRoute stays null and no route filter applies.
        if (!CollectionUtil.hasItems(deliveryRoutes)) {
            deliveryRouteSp.setVisibility(View.GONE);

            boolean isByProductMode = isByProductMode();
            if (isByProductMode) {
                ((SortingByProductActivity) getActivity()).deliveryRouteTv.setVisibility(View.GONE);
            }
        } else {
            // Filling the route spinner is posted to rootView so it runs after the current UI pass
            // instead of inside setup.
            rootView.post(() -> refreshDeliveryRouteSpinner());
        }
    }

    /**
     * 校验多商品分拣的数量是否超过订单数量（按商品合并校验）
     *
     * @return true-校验通过, false-超过订单数量
     */
    private boolean validateMergedSortingQty(@NonNull List<NeedAllocationOrderItem> items) {
        // Three maps keyed by getItemKey: the order quantity of the first item seen, the sum of
        // sorting quantities over all split items, and the already logged allocated quantity, also
        // taken from the first item seen.
        Map<String, BigDecimal> allocationOrderQtyMap = new HashMap<>();
        Map<String, BigDecimal> orderQtyMap = new HashMap<>();
        Map<String, BigDecimal> allocationQtyMap = new HashMap<>();
        for (NeedAllocationOrderItem item : items) {
            if (item == null) continue;
            String mapKey = getItemKey(item);
            if (!allocationOrderQtyMap.containsKey(mapKey)) {
                allocationOrderQtyMap.put(mapKey, item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity());
            }
            BigDecimal currentSortingQty = orderQtyMap.containsKey(mapKey) ? orderQtyMap.get(mapKey) : BigDecimal.ZERO;
            if (item.getSortingQty() != null) {
                currentSortingQty = currentSortingQty.add(item.getSortingQty());
            }
            orderQtyMap.put(mapKey, currentSortingQty);
            if (!allocationQtyMap.containsKey(mapKey)) {
                allocationQtyMap.put(mapKey, sumAllocatedQty(item));
            }
        }
        for (String mapKey : orderQtyMap.keySet()) {
            BigDecimal allocationOrderQty = allocationOrderQtyMap.get(mapKey);
            BigDecimal allocatedQty = allocationQtyMap.get(mapKey);
            BigDecimal mergedSortingQty = orderQtyMap.get(mapKey);
            // Fails when allocated plus merged sorting exceeds the order quantity; e.g. order 10,
            // logged 2, split items sorted 4 and 5 give 2 + 9 = 11 > 10, so the warning shows and
            // false is returned. A missing map value skips that key.
            if (allocationOrderQty != null && allocatedQty != null && mergedSortingQty != null && allocatedQty.add(mergedSortingQty).compareTo(allocationOrderQty) > 0) {
                showQtyExceededWarning();
                return false;
            }
        }
        return true;
    }

    /**
     * 校验分拣数量是否合法
     */
    private boolean validateSortingQty(@NonNull List<NeedAllocationOrderItem> items, List<Long> delAllocationItemUids, @Nullable Integer shortageState) {
        // Quantity limits apply only when product labels are enabled, items exist, nothing is
        // being deleted and no shortage state is set; every other case passes.
        if (isProductLabelEnabled() && CollectionUtil.hasItems(items) && !CollectionUtil.hasItems(delAllocationItemUids) && shortageState == null) {
            // 多商品分拣：拆分后的分拣项按商品合并校验，避免总分拣量超过订单数量。
            if (AppSettings.isMulSorting()) return validateMergedSortingQty(items);
            // Single-item mode checks each item alone: its sorting quantity must not exceed its
            // order quantity, and a null on either side skips that item.
            for (NeedAllocationOrderItem item : items) {
                if (item == null) continue;
                if (item.getSortingQty() != null && item.getQuantity() != null && item.getSortingQty().compareTo(item.getQuantity()) > 0) {
                    showQtyExceededWarning();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 显示分拣数量大于订单数量的警告。
     */
    private void showQtyExceededWarning() {
        // Both quantity checks show this same warning before returning false.
        WarningDialogFragment.newInstance(R.string.sorting_qty_must_lte_order_qty).show(this);
    }

    /**
     * 统计已分配数量。
     */
    private BigDecimal sumAllocatedQty(@NonNull NeedAllocationOrderItem item) {
        BigDecimal allocatedQty = BigDecimal.ZERO;
        List<AllocationItem> logs;
        // Items carrying both source keys read their allocation history from the log table; others
        // fall back to the allocation items held on the item. Null entries and null quantities add
        // nothing.
        if (!TextUtils.isEmpty(item.getOrderSourceKey()) && !TextUtils.isEmpty(item.getOrderItemSourceKey())) {
            logs = NeedAllocationOrderItemLogDao.INSTANCE.queryByOrderItem(item);
        } else {
            logs = item.getAllocationItems();
        }
        if (CollectionUtil.hasItems(logs)) {
            for (AllocationItem log : logs) {
                if (log != null && log.getAllocationQuantity() != null) allocatedQty = allocatedQty.add(log.getAllocationQuantity());
            }
        }
        return allocatedQty;
    }

    // ==================== 静态工厂方法 ====================

    public static SortingOperateFragment newInstance(long cashierUid, NeedAllocationOrder needAllocationOrder) {
        SortingOperateFragment fragment = new SortingOperateFragment();

        // Both keys are read back in onViewCreated, where a uid above 0 is needed for product mode
        // to load cached items.
        Bundle args = new Bundle();
        args.putLong("args_default_uid", cashierUid);
        args.putSerializable("args_default_needAllocationOrder", needAllocationOrder);
        fragment.setArguments(args);

        return fragment;
    }

    // ==================== 商品键处理 ====================

    /**
     * 生成 item 的唯一 key
     */
    @NonNull
    private String getItemKey(@NonNull NeedAllocationOrderItem item) {
        // The order item source key wins when present; otherwise order source key and product uid
        // are joined, e.g. "S1" and 42 give "S1_42", and a null part appears as the text null.
        if (!TextUtils.isEmpty(item.getOrderItemSourceKey())) {
            return item.getOrderItemSourceKey();
        }

        Long productUid = item.getProductUid();
        String orderSourceKey = item.getOrderSourceKey();
        return orderSourceKey + "_" + productUid;
    }

    /**
     * Returns attribute4 and attribute5 of the product, from the cache when present; a missing
     * product caches two nulls, so the lookup is not repeated for that uid.
     */
    @NonNull
    private String[] getProductAttributes(@Nullable Long productUid) {
        String[] attributes = unitAttributeCache.get(productUid);
        if (attributes != null) return attributes;

        SdkProduct product = ProductDao.getInstance().findProductByUid(productUid);
        attributes = new String[]{
                product == null ? null : product.getAttribute4(),
                product == null ? null : product.getAttribute5()
        };
        unitAttributeCache.put(productUid, attributes);
        return attributes;
    }

    /**
     * 是否启用打印商品标签。
     */
    private boolean isProductLabelEnabled() {
        // Reads the parameter table on every call instead of the allocationParameter field; only
        // the value 1 turns label-based quantity checks on.
        SyncAllocationParameter parameter = AllocationParameterTable.INSTANCE.findFirst();
        return parameter != null && parameter.getPrintProductLabel() == 1;
    }

    /**
     * 判断商品属性是否匹配扫描内容。
     */
    private boolean matchesProductAttribute(@Nullable Long productUid, @Nullable String value) {
        // A null uid or empty scan text never matches, which also keeps a null key out of the
        // attribute cache.
        if (productUid == null || TextUtils.isEmpty(value)) return false;

        String[] attributes = getProductAttributes(productUid);
        return TextUtils.equals(attributes[0], value) || TextUtils.equals(attributes[1], value);
    }

    /**
     * 判断商品是否匹配扫描内容。
     */
    private boolean matchesProductKeyword(@NonNull NeedAllocationOrderItem item, @NonNull String keyword) {
        // Exact, case-sensitive matches only: product name, product barcode, or either cached
        // attribute.
        return TextUtils.equals(item.getProductName(), keyword)
                || TextUtils.equals(item.getProductBarcode(), keyword)
                || matchesProductAttribute(item.getProductUid(), keyword);
    }

    /**
     * Copies the claiming cashier from the server result onto each local item with the same order
     * item source key, first match winning; the callback runs only on success with a non-null
     * result.
     */
    private void handleCashierUidsResult(@Nullable OnCompleteCallback callback, @NonNull ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            hideLoading();

            AllocationOrderVOItem[] result = (AllocationOrderVOItem[]) apiRespondData.getResult();
            if (result != null) {
                for (NeedAllocationOrderItem item : items) {
                    for (AllocationOrderVOItem res : result) {
                        if (res.getOrderItemSourceKey().equals(item.getOrderItemSourceKey())) {
                            item.setAllocationCashierUid(res.getAllocationCashierUid());
                            break;
                        }
                    }
                }
                // Redraws so claim state shows; items without a match keep their previous cashier
                // uid.
                adapter.notifyDataSetChanged();

                if (callback != null) callback.onComplete();
            }
        } else {
            hideLoading();
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * 分拣列表刷新接口请求失败时，显示网络错误提示。
     */
    private void handleBatchError(@NonNull VolleyError volleyError) {
        // Hides the loader and shows a network warning; a pending callback from runWithRemoteCheck
        // is not run.
        hideLoading();
        showToast(R.string.net_error_warning);
    }

    /**
     * 处理单个商品拾取结果。
     */
    private void handlePickUpResult(@NonNull NeedAllocationOrderItem item, int position, @NonNull ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            hideLoading();

            // Takes the claiming cashier for this item from the pick-up result, matched by order
            // item source key.
            AllocationPickUpResult result = (AllocationPickUpResult) apiRespondData.getResult();
            if (result != null) {
                List<AllocationOrderVOItem> allocationOrderVOItems = result.getAllocationOrderVOItems();
                if (CollectionUtil.hasItems(allocationOrderVOItems)) {
                    for (AllocationOrderVOItem vo : allocationOrderVOItems) {
                        if (vo.getOrderItemSourceKey().equals(item.getOrderItemSourceKey())) {
                            item.setAllocationCashierUid(vo.getAllocationCashierUid());
                            break;
                        }
                    }
                }
            }
            // Another cashier's claim blocks selection and the warning names that cashier; an
            // unclaimed item, or one claimed by the logged-in cashier, is selected. A claimer
            // missing from the local cashier table leaves the row unselected with no message.
            if (item.getAllocationCashierUid() != null && item.getAllocationCashierUid().longValue() != RamStatic.getCashierUid()) {
                SdkCashier cashier = CashierDao.getInstance().getCashierByUid(item.getAllocationCashierUid());
                if (cashier != null) {
                    WarningDialogFragment.newInstance(getString(R.string.allocation_already_pick_up, cashier.getName(), cashier.getJobNumber())).show(this);
                    adapter.notifyDataSetChanged();
                }
            } else selectAdapterItem(position);
        } else {
            hideLoading();
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * On a failed pick-up request the item stays unselected.
     */
    private void handlePickUpError(@NonNull VolleyError volleyError) {
        hideLoading();
        showToast(R.string.net_error_warning);
    }

    /**
     * Puts unsorted before sorted; e.g. (sorted, unsorted) gives 1, so the sorted item moves back,
     * and equal states give 0, keeping their order under the stable Collections.sort.
     */
    private static int compareBySortedStatus(@NonNull NeedAllocationOrderItem item1, @NonNull NeedAllocationOrderItem item2) {
        boolean sorted1 = item1.isSorted(), sorted2 = item2.isSorted();
        if (sorted1 && !sorted2) return 1;
        if (!sorted1 && sorted2) return -1;
        return 0;
    }

    /**
     * Runs 100 ms after a matching scale barcode; adds the weight to the weigh panel and reports
     * it converted into the current item's unit, so currentItem must still be set when it fires.
     */
    private void showScaleWeightResult(boolean toSortingOperate, @NonNull BigDecimal weight, @NonNull SdkProduct product) {
        if (toSortingOperate) {
            weighFragment.addWeight(weight, false);
            String unitName = currentItem.getProductUnitName();
            showToast(getString(R.string.sum_weight_hit, product.getName(), ScaleWeightUtil.convertToDefaultUnit(unitName, weight), unitName));
        }
    }

    /**
     * The task-order setting is an index into the sort_task_order_type array, whose entry is a
     * string resource id; date order uses item id, the two quantity orders compare quantities, and
     * any other entry leaves order unchanged.
     */
    private int compareByOrderType(@Nullable NeedAllocationOrderItem item1, @Nullable NeedAllocationOrderItem item2) {
        if (item1 != null && item2 != null) {
            TypedArray typedArray = getActivity().getResources().obtainTypedArray(R.array.sort_task_order_type);
            int sortOrderType = typedArray.getResourceId(SortingSettings.getSortTaskOrderType(), 0);
            typedArray.recycle();
            switch (sortOrderType) {
                case R.string.order_type_date -> {
                    // Ascending id; e.g. ids 5 and 9 give -4, so id 5 comes first.
                    return item1.getId() - item2.getId();
                }
                case R.string.order_type_qty_asc -> {
                    return item1.getQuantity().compareTo(item2.getQuantity());
                }
                case R.string.order_type_qty_desc -> {
                    // Arguments swapped for descending; e.g. quantities 3 and 8 give 1, so 8 comes
                    // first.
                    return item2.getQuantity().compareTo(item1.getQuantity());
                }
            }
        }
        return 0;
    }

    /**
     * 按"已分拣排到最后"规则比较（已分拣的排在后面）
     */
    private static int compareByPickedStatus(@NonNull NeedAllocationOrderItem item1, @NonNull NeedAllocationOrderItem item2) {
        // Same ordering as compareBySortedStatus; setupAdapter uses this one when building the
        // grid list.
        boolean sorted1 = item1.isSorted(), sorted2 = item2.isSorted();
        if (sorted1 && !sorted2) return 1;
        if (!sorted1 && sorted2) return -1;
        return 0;  // 相等：保持原有顺序
    }

    private void refreshDeliveryRouteSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, SortingHelper.buildRouteNames(deliveryRoutes));
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        deliveryRouteSp.setAdapter(adapter);
        deliveryRouteSp.setVisibility(View.VISIBLE);

        // In product mode the activity's route label is shown along with the spinner.
        if (isByProductMode()) ((SortingByProductActivity) getActivity()).deliveryRouteTv.setVisibility(View.VISIBLE);
    }

    private void confirmRemoveDetail(List<BigDecimal> weights, View view, ViewHolder viewHolder, int position) {
        // The dialog text shows the weight at this position, and confirming removes that same
        // position from WeighFragment.
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.affirm_remove_this_sum, weights.get(position)));
        dialogFragment.setCallback(new RemoveDetailCallback(this, position));
        dialogFragment.show(this);
    }

    /**
     * Highlights and scrolls to a row; does nothing before the first adapter exists.
     */
    private void selectAdapterItem(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            scrollToPositionDelayed(position);
        }
    }

    private void sortItems() {
        if (CollectionUtil.hasItems(items)) {
            // Sorts the items list in place; Collections.sort is stable, so items the setting
            // treats as equal keep their current order.
            Collections.sort(items, (i1, i2) -> compareByOrderType(i1, i2));
        }
    }

    private void setupAdapter(List<NeedAllocationOrderItem> items) {
        List<NeedAllocationOrderItem> tempList = new ArrayList<>();
        // Items with status 3 are left out of the grid; the adapter gets this new list, so the
        // items field itself stays unfiltered.
        for (NeedAllocationOrderItem item : items) if (item.getStatus() != 3) tempList.add(item);

        // Rebuilding the adapter drops the old rows, so the keyboard target and current item are
        // cleared first.
        setKeyboardTarget(null, null);

        // Product mode orders by store sort number; the sorted-to-back sort after it is stable, so
        // store order holds inside the sorted and unsorted groups.
        if (SortingHelper2.sortingMode == 1) Collections.sort(tempList, (i1, i2) -> compareByStoreSortNumber(i1, i2));
        if (SortingSettings.isSortingOrderToBack()) Collections.sort(tempList, (i1, i2) -> compareByPickedStatus(i1, i2));

        adapter = new SortingOperateAdapter(context, tempList,
                AppSettings.isMulSorting() ? R.layout.item_product_sort_mul : R.layout.item_product_sort_v2);

        adapter.setFragment(this);
        // A rebuilt list starts with no row selected.
        adapter.setSelectedPosition(-1);

        updateLayoutManager();

        // Row clicks go through selectSortingItem, which applies the fast-click, task-flow and
        // claim checks.
        adapter.setOnItemClickListener((view, viewHolder, position) -> onAdapterItemClick(view, viewHolder, position));
    }

    /**
     * Sets grid columns and panel layout for the current mode and attaches the current adapter;
     * setupAdapter calls it after replacing the adapter.
     */
    public void updateLayoutManager() {
        if (AppSettings.isMulSorting()) {
            // Multi-product mode: one column 280 dp wide beside the detail container, weight panel
            // hidden, and any previous detail fragment removed.
            spanCount = BigDecimal.valueOf(1);
            mulSortingFl.setVisibility(View.VISIBLE);
            productSortRv.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 280.0F), ViewGroup.LayoutParams.MATCH_PARENT));
            weightFl.setVisibility(View.GONE);

            if (mulFragment != null) getChildFragmentManager().beginTransaction().remove(mulFragment).commit();
        } else {
            // Columns are (screen width in dp - 296) / 366, rounded down; e.g. 1280 dp gives 984 /
            // 366 = 2.68, so 2 columns.
            spanCount = BigDecimal.valueOf(DisplayUtil.pxToDp(context, context.getResources().getDisplayMetrics().widthPixels) - 296).divide(BigDecimal.valueOf(366), 0, RoundingMode.DOWN);
            mulSortingFl.setVisibility(View.GONE);
            productSortRv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount.intValue());
        productSortRv.setLayoutManager(gridLayoutManager);
        productSortRv.setAdapter(adapter);
    }

    /**
     * Shows total and unit, animates both strips in, pushes the total into the keyboard, and lists
     * each weight when there is at least one.
     */
    public void showWeightPanel(BigDecimal sumWeight, String scaleUnit, List<BigDecimal> weights) {
        weightQtyTv.setText(NumberUtil.format(sumWeight));
        showScaleUnitTv.setText(scaleUnit);

        sumWeightLl.setVisibility(View.VISIBLE);
        sumWeightLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_to_up));

        sumWeightCloseLl.setVisibility(View.VISIBLE);
        sumWeightCloseLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_to_up));

        updateWeightDisplay();

        if (CollectionUtil.hasItems(weights)) {
            MultiItemTypeAdapter sumAdapter = new CommonRecyclerViewAdapter<BigDecimal>(context, weights, R.layout.item_sun_weight_detail) {
                @Override
                protected void convert(ViewHolder viewHolder, BigDecimal sum, int position) {
                    viewHolder.setText(R.id.item_qty_tv, sum.toString());
                }
            };
            // Tapping a weight asks for confirmation; RemoveDetailCallback then removes that
            // position from WeighFragment.
            sumAdapter.setOnItemClickListener((view, viewHolder, position) -> confirmRemoveDetail(weights, view, viewHolder, position));

            detailRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            detailRv.setAdapter(sumAdapter);
            // The count text uses the size of the weights list passed in.
            sumCountTv.setText(getString(R.string.sum_weight_count, weights.size()));

            sumWeightDetailLl.setVisibility(View.VISIBLE);
        }
    }

    public void updateWeightDisplay() {
        // 多商品分拣：同步刷新分拣界面
        if (mulFragment != null) mulFragment.refreshScaleQty();

        // 通用模式：把称重总量填入当前键盘
        if (keyboardTarget != null && currentItem != null) {
            // The WeighFragment total, in the current item's unit, replaces the keyboard text; a
            // total of zero or less also warns that the product is not stable.
            BigDecimal totalWeight = weighFragment.getTotalWeight(currentItem.getProductUnitName());
            keyboardTarget.setInput(NumberUtil.format(totalWeight));

            if (totalWeight.compareTo(BigDecimal.ZERO) <= 0) showToast(R.string.product_not_in_stable);
        }
    }

    /**
     * Besides hiding the panel, clears every weight held by WeighFragment, so the next weighing
     * starts from zero.
     */
    public void hideWeightPanel() {
        sumWeightCloseLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_to_down));
        sumWeightCloseLl.setVisibility(View.GONE);

        sumWeightLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_to_down));
        sumWeightLl.setVisibility(View.GONE);

        weighFragment.clearWeights();

        sumWeightDetailLl.setVisibility(View.GONE);
    }

    /**
     * 应用当前筛选条件并刷新列表
     */
    public void applyFilters() {
        // 1. 按分拣状态筛选
        List<NeedAllocationOrderItem> statusItems = new ArrayList<>();

        // Step 1 starts from the full items list, not the current grid, using the status spinner
        // position.
        int statusPos = sortingTypeSp.getSelectedItemPosition();
        SortingHelper.filterItemsByStatus(items, statusPos, statusItems);

        // 2. 按是否称重筛选
        List<NeedAllocationOrderItem> weightItems = new ArrayList<>();
        // Both toggles on keeps weighed and unweighed items alike, both off skips this step, and
        // one on keeps only its own kind.
        boolean hasWeightFilter = customerSortingWeighTv.isActivated() || customerSortingNoWeighTv.isActivated();

        if (CollectionUtil.hasItems(statusItems)) {
            if (hasWeightFilter) {
                for (NeedAllocationOrderItem item : statusItems) {
                    if (customerSortingWeighTv.isActivated() && item.isWeighting()) {
                        weightItems.add(item);
                        continue;
                    }
                    if (customerSortingNoWeighTv.isActivated() && !item.isWeighting()) {
                        weightItems.add(item);
                    }
                }
            } else {
                weightItems.addAll(statusItems);
            }
        }

        // 3. 按路线筛选
        List<NeedAllocationOrderItem> filteredItems = new ArrayList<>();
        // An empty list skips the route step, leaving filteredItems empty for all later steps.
        if (CollectionUtil.hasItems(weightItems)) {
            SortingHelper.filterItemsByRoute(filteredItems, selectedDeliveryRoute, weightItems);
        }

        // 4. 按库位筛选
        if (!TextUtils.isEmpty(stockPositionFilter) && !stockPositionFilter.equals(getString(R.string.all_stock_position))) {
            // Removes from the end so indexes not yet visited stay valid.
            for (int i = filteredItems.size() - 1; i >= 0; i--) {
                NeedAllocationOrderItem item = filteredItems.get(i);
                // The no-position option keeps only items with an empty position; any other option
                // needs an exact position match.
                if (stockPositionFilter.equals(getString(R.string.null_stock_position))) {
                    if (!TextUtils.isEmpty(item.getProductPosition())) filteredItems.remove(i);
                } else if (!stockPositionFilter.equals(item.getProductPosition())) filteredItems.remove(i);
            }
        }

        // 5. 按模板筛选
        if (!TextUtils.isEmpty(requestTemplateFilter) && !requestTemplateFilter.equals(getString(R.string.all_product_request_template))) {
            for (int i = filteredItems.size() - 1; i >= 0; i--) {
                NeedAllocationOrderItem item = filteredItems.get(i);
                // The template lives on the order, so each item's order is looked up in the order
                // table.
                NeedAllocationOrder order = NeedAllocationOrderDao.getInstance().getByItem(item);
                if (order.getProductRequestTemplateName() == null || !order.getProductRequestTemplateName().equals(requestTemplateFilter)) {
                    filteredItems.remove(i);
                }
            }
        }

        // 6. 按配额筛选
        if (isByProductMode()) {
            // The quota filter runs only in product mode and keeps sorted items only; unsorted
            // items are always removed when a quota option is chosen.
            String quotaLimit = ((SortingByProductActivity) getActivity()).getQuotaText();
            if (!TextUtils.isEmpty(quotaLimit) && !quotaLimit.equals(getActivity().getString(R.string.all_quota))) {
                for (int i = filteredItems.size() - 1; i >= 0; i--) {
                    NeedAllocationOrderItem item = filteredItems.get(i);
                    if (item.isSorted()) {
                        int compareResult = item.getSortingQty().compareTo(item.getQuantity());

                        // Full keeps sorting equal to ordered, over keeps greater, less keeps
                        // smaller; e.g. ordered 10 and sorted 12 compare as 1, kept by over and
                        // removed by full and less.
                        boolean shouldRemove = (quotaLimit.equals(getActivity().getString(R.string.full_quota)) && compareResult != 0) ||
                                (quotaLimit.equals(getActivity().getString(R.string.over_quota)) && compareResult <= 0) ||
                                (quotaLimit.equals(getActivity().getString(R.string.less_quota)) && compareResult >= 0);

                        if (shouldRemove) filteredItems.remove(i);
                    } else filteredItems.remove(i);
                }
            }
        }

        // Rebuilding the adapter also re-sorts, clears the selection and clears the keyboard
        // target.
        setupAdapter(filteredItems);
    }

    /**
     * 更多功能菜单的显示/隐藏
     */
    public void toggleMoreFunctions() {
        // The menu and its close strip always share one visibility.
        int newVisibility = moreFunLl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        moreFunLl.setVisibility(newVisibility);
        moreCloseLl.setVisibility(newVisibility);

        if (newVisibility == View.VISIBLE) {
            moreFunLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_to_up));
            moreCloseLl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_to_up));

            // Printing delivery and adding products are offered only in customer mode; adding also
            // needs isAnyVipType1800Active to be true and an order that is not a big-customer
            // order.
            if (SortingHelper2.sortingMode == 0) {
                printDeliveryTv.setVisibility(View.VISIBLE);

                boolean hasVip1800Function = VipUserService.isAnyVipType1800Active();
                boolean isAddProductTvVisible = hasVip1800Function && !needAllocationOrder.isBigCustomerOrder();

                addProductTv.setVisibility(isAddProductTvVisible ? View.VISIBLE : View.GONE);
                addProductDv.setVisibility(isAddProductTvVisible ? View.VISIBLE : View.GONE);
            } else {
                printDeliveryTv.setVisibility(View.GONE);
                addProductTv.setVisibility(View.GONE);
                addProductDv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择分拣项
     */
    public void selectSortingItem(int position) {
        // Repeated taps within the ClickUtil interval are ignored.
        if (ClickUtil.isFastClick()) return;

        // In customer mode an order with status 3, the value stored after a successful task flow,
        // can no longer be sorted.
        if (SortingHelper2.sortingMode == 0 && needAllocationOrder != null && needAllocationOrder.getStatus() == 3) {
            showToast(R.string.task_flow_already);
            return;
        }

        if (AppSettings.isMulSorting()) {
            // 多商品分拣模式
            NeedAllocationOrderItem item = adapter.getDatas().get(position);
            // Multi-product mode opens a new detail fragment for the tapped item, hands it this
            // fragment, the weigh panel and all listed items, and skips the claim and re-sort
            // checks.
            mulFragment = SortingOperateFragmentMul.newInstance(item);
            mulFragment.setSortingOperateFragment(this);
            mulFragment.setWeighFragment(weighFragment);
            mulFragment.setSortingItems(adapter.getDatas());
            getChildFragmentManager().beginTransaction().replace(R.id.mul_sorting_fl, mulFragment).commit();

            selectAdapterItem(position);
        } else {
            // 通用模式
            NeedAllocationOrderItem selectedItem = adapter.getDatas().get(position);
            if (selectedItem != null) {
                // Cashier-only mode claims the item on the server first; handlePickUpResult
                // selects it only when no other cashier holds the claim.
                if (isCashierAllocationOnly()) {
                    showLoading();
                    ApiRequest request = AllocationRequests.Companion.pickUpTaskByItems(Arrays.asList(selectedItem));
                    request.setSuccessListener((Response.Listener<ApiRespondData>) apiRespondData -> handlePickUpResult(selectedItem, position, apiRespondData));
                    request.setErrorListener(volleyError -> handlePickUpError(volleyError));
                } else {
                    // A sorted item that is not short needs the re-sort confirmation before it is
                    // selected; any other item is selected at once.
                    if (selectedItem.isSorted() && !selectedItem.isShortage()) {
                        WarningDialogFragment warningFragment = WarningDialogFragment.newInstance(getString(R.string.sorted_affirm));
                        warningFragment.setConfirmText(getString(R.string.re_sorting));
                        warningFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onCancel() { }

                            @Override
                            public void onDismiss() { }

                            @Override
                            public void onConfirm(Intent data) {
                                selectAdapterItem(position);
                            }
                        });
                        warningFragment.show(this);
                    } else selectAdapterItem(position);
                }
            }
        }
    }

    /**
     * 是否仅支持收银员领取分拣
     */
    public boolean isCashierAllocationOnly() {
        // The parameter value 1 turns it on, but multi-product mode always turns it off.
        return allocationParameter != null && allocationParameter.getOnlySupportCashierAllocation() == 1 && !AppSettings.isMulSorting();
    }

    /**
     * 提交前的校验
     */
    public boolean validateBeforeSubmit(@NonNull List<NeedAllocationOrderItem> items, List<Long> delAllocationItemUids, @Nullable Integer shortageState) {
        // Gift rule, for single-item saves without deletions: on a big-customer order, an item
        // with a gift quantity and no remaining-quantity infos must be sorted at exactly its order
        // quantity.
        if (CollectionUtil.hasItems(items) && !CollectionUtil.hasItems(delAllocationItemUids) && !AppSettings.isMulSorting()) {
            for (NeedAllocationOrderItem item : items) {
                if (CollectionUtil.isEmpty(item.getOperateRemainingQuantityInfos()) && item.getRequestGiftQuantity().compareTo(BigDecimal.ZERO) > 0) {
                    NeedAllocationOrder order = NeedAllocationOrderDao.getInstance().getByItem(item);
                    if (order.isBigCustomerOrder() && item.getSortingQty().compareTo(item.getQuantity()) != 0) {
                        WarningDialogFragment.newInstance(R.string.big_customer_order_sorting_warn).show(this);

                        // Restores the sorting quantity stored in the item table, undoing the
                        // unsaved edit before returning false.
                        item.setSortingQty(NeedAllocationOrderItemDao.getInstance().findItem(item).getSortingQty());
                        return false;
                    }
                }
            }
        }

        // 分拣量不能超过订单数量
        if (!validateSortingQty(items, delAllocationItemUids, shortageState)) return false;

        return true;
    }

    /**
     * 按重量设置当前分拣项的分拣量并打印标签
     *
     * @param weight 重量
     */
    public void applyScaleWeight(BigDecimal weight) {
        if (currentItem != null) {
            // The weight is converted into the item's unit before storing, and a label prints at
            // once without saving anything.
            currentItem.setSortingQty(ScaleWeightUtil.convertToDefaultUnit(currentItem.getProductUnitName(), weight));
            SortingHelper.printSortingLabel(currentItem);
        }
    }

    /**
     * 提交分拣数据
     */
    public void submitSorting(@NonNull List<NeedAllocationOrderItem> items, List<Long> delAllocationItemUids, @Nullable Integer shortageState, boolean sortingPrint) {
        // Nothing is built or sent when validation fails.
        if (!validateBeforeSubmit(items, delAllocationItemUids, shortageState)) return;

        String url;
        // Starts from a copy of the shared common parameters, so the keys added below do not
        // change them.
        Map<String, Object> requestData = new HashMap<>(ApiConfig.commonParams);

        // A null shortage state builds a save; any other value only changes the shortage state of
        // the given items.
        if (shortageState == null) {
            Date now = new Date();

            // New allocation with a generated uid, the logged-in cashier and the current time; its
            // source type comes from the first item, so items must not be empty here.
            allocation = new Allocation();
            allocation.setUid(NumberUtil.generateUid());
            allocation.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
            allocation.setCreatedDateTime(now);

            allocation.setAllocationMode(SortingHelper2.sortingMode);
            allocation.setSaveMode(1);
            allocation.setOrderSourceType(items.get(0).getOrderSourceType());

            // Deletions send only the uids to remove; otherwise every item becomes a new
            // allocation item plus a plan status entry with status 2, all stamped with the same
            // time.
            if (CollectionUtil.hasItems(delAllocationItemUids)) allocation.setDelAllocationItemUids(delAllocationItemUids);
            else {
                List<AllocationItem> allocationItems = new ArrayList<>();
                List<UpdateAllocationStatus.AllocationPlanItemStatus> planItemStatuses = new ArrayList<>();
                for (NeedAllocationOrderItem item : items) {
                    AllocationItem allocationItem = new AllocationItem();
                    allocationItem.setUid(NumberUtil.generateUid());
                    allocationItem.setCreatedDateTime(now);
                    allocationItem.setOrderSourceType(item.getOrderSourceType());
                    allocationItem.setOrderSourceKey(item.getOrderSourceKey());
                    allocationItem.setOrderItemSourceKey(item.getOrderItemSourceKey());

                    // 分拣量
                    allocationItem.setAllocationQuantity(item.getSortingQty());
                    allocationItem.setAllocationNumber(item.getAllocationNumber());

                    // 单位
                    allocationItem.setAllocationProductUnitUid(item.getSortingProductUnitUid());
                    allocationItem.setAllocationAuxiliaryQuantity(item.getSortingAssistQty());
                    allocationItem.setAllocationAuxiliaryProductUnitUid(item.getOriginalRequestProductUnitUid());

                    // 赠送数量
                    if (item.getRequestGiftQuantity().compareTo(BigDecimal.ZERO) > 0)
                        allocationItem.setAllocationGiftQuantity(item.getRequestGiftQuantity());

                    // 包装信息
                    allocationItem.setPackageWeight(item.getPackageWeight());
                    allocationItem.setPackingQuantity(item.getPackingQuantity());
                    allocationItem.setPackingUnitUid(item.getPackingUnitUid());
                    allocationItem.setOperateRemainingQuantityInfos(item.getOperateRemainingQuantityInfos());

                    allocationItems.add(allocationItem);

                    // 状态
                    UpdateAllocationStatus.AllocationPlanItemStatus planItemStatus = new UpdateAllocationStatus.AllocationPlanItemStatus();
                    planItemStatus.setOrderItemSourceKey(item.getOrderItemSourceKey());
                    planItemStatus.setAllocationCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
                    planItemStatus.setStatus(2);
                    planItemStatuses.add(planItemStatus);
                }
                allocation.setAllocationItems(allocationItems);

                // Plan statuses go with single-item saves only; multi-product saves use the V2
                // endpoint without them.
                if (!AppSettings.isMulSorting()) {
                    // 同时上传分拣项状态
                    UpdateAllocationStatus updateStatus = new UpdateAllocationStatus();
                    updateStatus.setUpdatePlanItemStatus(planItemStatuses);
                    allocation.setUpdateStatus(updateStatus);
                }
            }

            url = ApiConfig.buildUrl(ApiConfig.baseUrl, AppSettings.isMulSorting() ? "pos/v1/allocation/saveAllocationV2" : "pos/v1/allocation/saveAllocation");
            requestData.put("allocation", allocation);
        } else {
            // allocation keeps the save sent just before (stock-out and force save send both), so
            // that save's reply still writes its log lines; written again, they are refused by the
            // log's unique uid.

            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/allocation/changeShortageState");
            // Each item sends the state and its sorting unit, keyed by its order item source key.
            List<ChangeShortageStateMo> shortageStates = new ArrayList<>();
            for (NeedAllocationOrderItem item : items) {
                ChangeShortageStateMo changeShortageState = new ChangeShortageStateMo();
                changeShortageState.setShortageState(shortageState);
                changeShortageState.setOrderItemSourceKey(item.getOrderItemSourceKey());
                changeShortageState.setAllocationProductUnitUid(item.getSortingProductUnitUid());
                shortageStates.add(changeShortageState);
            }
            requestData.put("shortageStates", shortageStates);
        }

        showLoading(getString(R.string.saving));
        // The tag is recorded so onHttpRespond handles only replies to this fragment's requests;
        // labels below print right after queueing, without waiting for the reply.
        String tag = tagPrefix + "uploadProductRequestSorting";
        ApiRequest request = new ApiRequest<>(url, requestData, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        // 记录本次提交的分拣项，供 onHttpRespond 使用
        lastSubmittedItems = items;

        // 打印分拣标签
        for (NeedAllocationOrderItem item : items) if (sortingPrint) SortingHelper.printSortingLabel(item);
    }

    // ==================== 生命周期方法 ====================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, and the context, host name and bus registration set below are
        // needed by every later lifecycle step.
        rootView = inflater.inflate(R.layout.fragment_sorting_operate, container, false);
        ButterKnife.bind(this, rootView);

        context = getActivity();
        parentActivityName = getActivity().getClass().getSimpleName();
        AppLog.info("parentActivityName:" + parentActivityName);
        // Registers onHttpRespond and onSortingEvent; onDestroyView unregisters them, so no
        // replies are handled after the view is gone.
        registerBus();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBus();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies whose tag this fragment did not add are ignored.
        if (requestTags.contains(tag)) {
            if (apiRespondData.isSuccess()) {
                hideLoading();
                // Save reply: the log table gains the allocation's items and loses its deleted
                // uids, then progress and check items are saved from the submitted items and
                // events -62, -64 and -66 are posted.
                if (tag.contains("uploadProductRequestSorting")) {
                    if (lastSubmittedItems != null) {
                        if (allocation != null) {
                            if (CollectionUtil.hasItems(allocation.getAllocationItems())) {
                                for (AllocationItem item : allocation.getAllocationItems())
                                    NeedAllocationOrderItemLogDao.INSTANCE.insertItem(item);
                            }

                            if (CollectionUtil.hasItems(allocation.getDelAllocationItemUids())) {
                                for (Long delAllocationItemUid : allocation.getDelAllocationItemUids())
                                    NeedAllocationOrderItemLogDao.INSTANCE.deleteByUid(delAllocationItemUid);
                            }
                        }

                        SortingHelper2.updateItemsProgress(lastSubmittedItems);
                        SortingHelper2.saveCheckItems(lastSubmittedItems);

                        BusProvider.getInstance().post(new SortingEvent(-62));
                        BusProvider.getInstance().post(new SortingEvent(-64));
                        BusProvider.getInstance().post(new SortingEvent(-66));
                    }

                    // Product mode refreshes the activity's product list and refilters it when its
                    // order spinner sits at position 5.
                    boolean isByProductMode = isByProductMode();
                    if (isByProductMode) {
                        // 刷新商品列表数据
                        ((SortingByProductActivity) getActivity()).refreshProductList();

                        if (((SortingByProductActivity) getActivity()).productOrderSp.getSelectedItemPosition() == 5)
                            ((SortingByProductActivity) getActivity()).applyFilters();
                    }

                    // Moves sorted items to the back of the full items list; the stable sort keeps
                    // order within each group.
                    if (SortingSettings.isSortingOrderToBack())
                        Collections.sort(items, (i1, i2) -> compareBySortedStatus(i1, i2));

                    // In multi-product mode the selection is kept, so the open detail panel still
                    // matches the highlighted row.
                    // The hidden fragment of the remain allocation has no order, so no list.
                    if (adapter != null && !AppSettings.isMulSorting()) adapter.setSelectedPosition(-1);
                    if (adapter != null) adapter.notifyDataSetChanged();
                    // Clears the keyboard target and all weights so the next item starts without
                    // the last input.
                    setKeyboardTarget(null, null);
                    hideWeightPanel();

                    // 分拣保存后自动去皮
                    if (SortingSettings.isSortingSaveAutoPeeling()) weighFragment.triggerPeeling();

                    // 按分拣状态筛选时重新筛选
                    if (sortingTypeSp.getSelectedItemPosition() == 1) applyFilters();

                    // 按客户分拣模式下订单已全部分拣
                    if (SortingHelper2.sortingMode == 0 && SortingSettings.isInCustomerModelSortingOrderToBack() && CollectionUtil.hasItems(lastSubmittedItems)
                            && NeedAllocationOrderDao.getInstance().getByItem(lastSubmittedItems.get(0)).isItemAllSorted() && isByProductMode()) {
                        ((SortingByProductActivity) getActivity()).setupModeViews();
                    }
                } else if (tag.contains(TelviDorUtil.TAG)) {
                    // Task-flow reply: marks this order status 3 and reloads it, then repeats the
                    // ration request and status for every local order whose
                    // originalAllocationPlanUid is this order's source key.
                    NeedAllocationOrderDao.getInstance().setOrderStatus(needAllocationOrder, 3);

                    showToast(R.string.task_flow_success);
                    loadOrder(needAllocationOrder);

                    boolean isByProductMode = isByProductMode();
                    if (isByProductMode) ((SortingByProductActivity) getActivity()).refreshOrderList();

                    List<NeedAllocationOrder> itemOrders = SortingHelper2.queryFilteredOrders("originalAllocationPlanUid=?", new String[]{needAllocationOrder.getOrderSourceKey()});
                    for (NeedAllocationOrder itemOrder : itemOrders) {
                        TelviDorUtil.requestBatchRation(itemOrder, "taskFlowOutBehind");
                        NeedAllocationOrderDao.getInstance().setOrderStatus(itemOrder, 3);
                    }
                }
            } else {
                // On failure the error is shown and event -66 posted; error code 9011 also deletes
                // the local order, records its number in the app log, reloads product mode and
                // warns.
                hideLoading();
                showToast(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(new SortingEvent(-66));

                // 分拣单已在云端作废时，移除本地订单
                if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode() == 9011) {
                    AppLogger.getInstance().record("\u5df2\u4f5c\u5e9f\u5206\u62e3\u5355\u79fb\u9664\uff1a" + needAllocationOrder.getOrderNumber());
                    NeedAllocationOrderDao.getInstance().deleteByOrder(needAllocationOrder);

                    boolean isByProductMode = isByProductMode();
                    if (isByProductMode) ((SortingByProductActivity) getActivity()).reloadData();

                    WarningDialogFragment.newInstance(R.string.sorting_order_deleted_in_cloud).show(this);
                }
            }
        }
    }

    @Subscribe
    public void onSortingEvent(SortingEvent event) {
        // Event -61 appends the items of the local order with the event's source key to the
        // current order and reloads it; no matching local order changes nothing.
        if (event.getType() == -61) {
            NeedAllocationOrder sourceOrder = event.getNeedAllocationOrder();
            if (sourceOrder != null) {
                List<NeedAllocationOrder> localOrders = SortingHelper2.queryFilteredOrders("orderSourceKey=?", new String[]{sourceOrder.getOrderSourceKey()});
                if (CollectionUtil.hasItems(localOrders)) {
                    NeedAllocationOrder localOrder = localOrders.get(0);
                    needAllocationOrder.getItems().addAll(localOrder.getItems());
                    loadOrder(needAllocationOrder);
                }
            }
        }
    }

    @OnClick({R.id.batch_sorting_tv, R.id.batch_stock_out_tv, R.id.batch_not_distribution_tv, R.id.customer_sorting_weigh_tv, R.id.customer_sorting_no_weigh_tv, R.id.switch_sorting_mode_tv, R.id.more_close_ll, R.id.print_delivery_tv, R.id.add_product_tv, R.id.sum_weight_close_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Batch actions wait for runWithRemoteCheck, so in cashier-only mode claim data is
            // refreshed first and the dialog opens only after a successful reply.
            case R.id.batch_sorting_tv                                                                                                -> runWithRemoteCheck(() -> startBatchSorting());
            case R.id.batch_stock_out_tv                                                                                              -> {
                toggleMoreFunctions();
                runWithRemoteCheck(() -> startBatchStockOut());
            }
            case R.id.batch_not_distribution_tv                                                                                       -> {
                toggleMoreFunctions();
                runWithRemoteCheck(() -> startBatchNotDistribution());
            }
            case R.id.add_product_tv                                                                                                  -> {
                // Adding products is refused on an order with status 3.
                if (needAllocationOrder.getStatus() == 3) showToast(R.string.task_flow_already);
                else {
                    toggleMoreFunctions();
                    startActivity(new Intent(getContext(), AddTaskActivity.class).putExtra("order", needAllocationOrder));
                }
            }
            case R.id.print_delivery_tv                                                                                               -> {
                toggleMoreFunctions();
                weighFragment.printDelivery();
            }
            case R.id.customer_sorting_weigh_tv, R.id.customer_sorting_no_weigh_tv                                                    -> {
                // Each weigh toggle flips its own activated state, and the weighing filter reads
                // both states.
                view.setActivated(!view.isActivated());
                applyFilters();
            }
            case R.id.switch_sorting_mode_tv                                                                                          -> {
                // Flips between 0 and 1, saves the mode and rebuilds the progress map; only
                // product mode reloads right away.
                SortingHelper2.sortingMode = SortingHelper2.sortingMode == 1 ? 0 : 1;
                AppSettings.saveSortingMode(SortingHelper2.sortingMode);
                SortingHelper2.initProductProgressMap();

                boolean isByProductMode = isByProductMode();
                if (isByProductMode) ((SortingByProductActivity) getActivity()).reloadData();
            }
            case R.id.sum_weight_close_ll                                                                                             -> hideWeightPanel();
            case R.id.more_close_ll                                                                                                   -> toggleMoreFunctions();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The weigh panel is created before anything loads, because loadOrder and the weight
        // methods call it.
        weighFragment = WeighFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.weight_fl, weighFragment, weighFragment.getClass().getName()).commit();
        weighFragment.setSortingOperateFragment(this);

        Bundle args = getArguments();

        long cashierUid = args.getLong("args_default_uid");
        needAllocationOrder = (NeedAllocationOrder) args.getSerializable("args_default_needAllocationOrder");

        // Read before setupSpinners and loading so isCashierAllocationOnly already sees it.
        allocationParameter = AllocationParameterTable.INSTANCE.findFirst();
        setupSpinners();

        // Clearing the current delivery lets the first loadOrder pass its target-store check.
        SortingHelper2.currentDelivery = null;
        BusProvider.getInstance().post(new SortingEvent(-62));
        // Mode 0 loads the order from the arguments; mode 1 loads the cached items for the
        // argument uid when it is above 0.
        if (SortingHelper2.sortingMode == 0) {
            // 按客户分拣
            if (needAllocationOrder != null) {
                loadOrder(needAllocationOrder);
                showToast(getString(R.string.customer_sorting_model));
            }

            switchSortingModeTv.setText(getString(R.string.product_sorting));
        } else if (SortingHelper2.sortingMode == 1) {
            // 按商品分拣
            if (cashierUid > 0) {
                loadCachedOrder(cashierUid);
                showToast(getString(R.string.product_sorting_model));
            }

            switchSortingModeTv.setText(getString(R.string.customer_sorting));
        }

        // The stock-out button shows only when its setting is on.
        batchStockOutTv.setVisibility(SortingSettings.isShowStockOut() ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据商品名称或扫码内容匹配商品并选中
     */
    public void selectProductByKeyword(String keyword) {
        // Selects the first matching row of the shown list without scrolling; no match leaves the
        // selection as it was.
        if (adapter == null || TextUtils.isEmpty(keyword)) return;
        List<NeedAllocationOrderItem> items = adapter.getDatas();
        for (int i = 0; i < items.size(); i++) {
            NeedAllocationOrderItem item = items.get(i);
            if (matchesProductKeyword(item, keyword)) {
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 设置当前键盘输入目标及对应分拣项
     */
    public void setKeyboardTarget(@Nullable KeyboardForAdapterItem keyboard, @Nullable NeedAllocationOrderItem item) {
        // Both values change together; hasKeyboardTarget, updateWeightDisplay and
        // onScaleWeightReceived need both set.
        keyboardTarget = keyboard;
        currentItem = item;
    }

    /**
     * 设置模板筛选条件并刷新
     */
    public void setRequestTemplateFilter(String requestTemplateFilter) {
        // Refilters at once with the new template.
        this.requestTemplateFilter = requestTemplateFilter;
        applyFilters();
    }

    // ==================== 条码秤接收入口 ====================

    /**
     * 接收条码秤条码，校验商品后延迟处理重量
     *
     * @param barcode          原始条码数据
     * @param toSortingOperate 为 true 时累加重量并提示
     */
    public void onScaleWeightReceived(String barcode, boolean toSortingOperate) {
        // Ignored unless a row is being edited and the barcode is non-empty.
        if (keyboardTarget == null || currentItem == null) return;
        if (TextUtils.isEmpty(barcode)) return;

        String productBarcode = BarcodeUtil.normalizeBarcode(barcode);

        // 校验商品是否与条码匹配
        SdkProduct product = ProductDao.getInstance().findProductByUid(currentItem.getProductUid());
        // The normalized barcode must equal the current product's barcode; otherwise a mismatch
        // toast names the product.
        if (product == null || !product.getBarcode().equals(productBarcode)) {
            showToast(getString(R.string.scale_product_no_match, product != null ? product.getName() : currentItem.getProductName()));
            return;
        }

        // 解析重量
        BigDecimal weight = BarcodeUtil.parseWeight(barcode);
        // The weight is handled 100 ms later through rootView.
        rootView.postDelayed(() -> showScaleWeightResult(toSortingOperate, weight, product), 100);
    }

    /**
     * 设置库位筛选条件并刷新
     */
    public void setStockPositionFilter(String stockPosition) {
        // Refilters at once with the new stock position.
        stockPositionFilter = stockPosition;
        applyFilters();
    }

    /**
     * 为指定订单初始化数据
     */
    public boolean loadOrder(NeedAllocationOrder order) {
        // While a delivery is in progress, an order for another target store is refused and false
        // returned.
        if (SortingHelper2.currentDelivery != null && order.getTargetStoreId() != SortingHelper2.currentDelivery.getTargetUserId()) {
            showToast(R.string.pick_box_has_no_finish);
            return false;
        }

        moreFunLl.setVisibility(View.GONE);
        moreCloseLl.setVisibility(View.GONE);

        needAllocationOrder = order;
        // items now refers to the order's own list, so sorting and later edits act on the order.
        items = order.getItems();
        sortItems();

        weighFragment.setAllocationOrder(order);

        // 检查是否有筛选应用
        boolean hasFilter = sortingTypeSp.getSelectedItemPosition() > 0 || deliveryRouteSp.getSelectedItemPosition() > 0 || !TextUtils.isEmpty(stockPositionFilter);
        // Without a filter all items go straight to the adapter, otherwise the filter pipeline
        // rebuilds it; this check looks at status, route and stock position.
        if (!hasFilter) setupAdapter(items);
        else applyFilters();

        // Refreshes claim data for the new items when cashier-only mode is on.
        runWithRemoteCheck(null);
        return true;
    }

    /**
     * 仅支持收银员领取时先查询分拣项的领取收银员，再执行回调
     */
    public void runWithRemoteCheck(@Nullable OnCompleteCallback callback) {
        // Cashier-only mode asks the server for each item's claiming cashier before running the
        // callback; otherwise the callback runs at once, and a null callback means refresh only.
        if (isCashierAllocationOnly()) {
            showLoading();
            ApiRequest request = AllocationRequests.Companion.queryTaskItems(items);
            request.setSuccessListener((Response.Listener<ApiRespondData>) apiRespondData -> handleCashierUidsResult(callback, apiRespondData));
            request.setErrorListener(volleyError -> handleBatchError(volleyError));
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * 按商品分拣时加载缓存的分拣项
     */
    public void loadCachedOrder(long supplierUid) {
        // The cached list for this uid becomes items; the filter check below looks at status,
        // route and template.
        items = SortingHelper2.productProgressMap.get(supplierUid);
        sortItems();

        // 无筛选条件时直接展示加载的分拣项
        boolean hasFilter = sortingTypeSp.getSelectedItemPosition() > 0 || deliveryRouteSp.getSelectedItemPosition() > 0 || !TextUtils.isEmpty(requestTemplateFilter);
        if (!hasFilter) setupAdapter(items);
        else applyFilters();

        runWithRemoteCheck(null);
    }

    // ==================== 批量操作 ====================
    private void startBatchSorting() {
        // Opens the batch dialog without a shortage flag; stock-out passes true with 10 and
        // not-distribution passes true with 20.
        weighFragment.showBatchSortingDialog(false, null);
    }

    private void startBatchStockOut() {
        weighFragment.showBatchSortingDialog(true, 10);
    }

    private void startBatchNotDistribution() {
        weighFragment.showBatchSortingDialog(true, 20);
    }

    // ==================== 滚动定位 ====================

    /**
     * 滚动 RecyclerView 到指定位置
     */
    private void scrollToPosition(int position) {
        productSortRv.scrollToPosition(position);
    }

    // ==================== 比较器 ====================

    /**
     * 按门店排序号比较
     */
    private static int compareByStoreSortNumber(NeedAllocationOrderItem item1, NeedAllocationOrderItem item2) {
        // Ascending store sort number; e.g. 3 and 7 give -4, so 3 comes first, and a null item
        // compares equal.
        if (item1 != null && item2 != null) {
            int sortNumber1 = item1.getDeliveryRouteStoreSortNumber();
            int sortNumber2 = item2.getDeliveryRouteStoreSortNumber();
            return sortNumber1 - sortNumber2;
        }
        return 0;
    }

    // ==================== Adapter 点击处理 ====================

    /**
     * Adapter Item 点击回调处理
     */
    private void onAdapterItemClick(View view, ViewHolder viewHolder, int position) {
        // The position refers to the adapter's current list, which selectSortingItem reads.
        selectSortingItem(position);
    }

    // ==================== 对外方法 ====================

    /**
     * 获取配送路线名称
     */
    public String getDeliveryRouteName(NeedAllocationOrderItem item) {
        // Route name for an item, looked up in deliveryRoutes.
        return SortingHelper.findRouteName(item, deliveryRoutes);
    }

    /**
     * 获取模板筛选值
     */
    public String getRequestTemplateFilter() {
        return requestTemplateFilter;
    }

    /**
     * 获取分拣 Adapter
     */
    public SortingOperateAdapter getSortingAdapter() {
        return adapter;
    }

    /**
     * 是否正处于键盘输入状态
     */
    public boolean hasKeyboardTarget() {
        // True only while both keyboard target and current item are set.
        return keyboardTarget != null && currentItem != null;
    }

    /**
     * 提交分拣数据（含要删除的分拣项）
     */
    public void submitSortingWithDeletes(List<NeedAllocationOrderItem> items, List<Long> uids, boolean printLabel) {
        // Save with deletions and no shortage state.
        submitSorting(items, uids, null, printLabel);
    }

    /**
     * 提交指定的分拣项列表
     */
    public void submitSortingItems(List<NeedAllocationOrderItem> items, boolean printLabel) {
        // Plain save of the given items.
        submitSorting(items, null, null, printLabel);
    }

    /**
     * 提交指定的分拣项列表并指定缺货状态
     */
    public void submitSortingWithShortage(List<NeedAllocationOrderItem> items, Integer shortageState, boolean printLabel) {
        // Shortage-state change instead of a save.
        submitSorting(items, null, shortageState, printLabel);
    }

    /**
     * 延迟滚动到指定位置
     */
    public void scrollToPositionDelayed(int position) {
        // The Handler uses the calling thread's looper; the 100 ms delay follows the adapter
        // refresh done just before in selectAdapterItem.
        new Handler().postDelayed(() -> scrollToPosition(position), 100);
    }
}
