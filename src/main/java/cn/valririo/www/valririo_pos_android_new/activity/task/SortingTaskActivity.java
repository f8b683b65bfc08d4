/*
 * Lists sorting tasks in a store-order mode or a big-customer mode, and lets the user filter,
 * tick, flow out, complete, delete or print them. Orders come from SortingHelper2 into allOrders.
 * reloadTasks runs them through a chain of filters into displayedOrders, which the adapter
 * renders, and removeEmptyOrders drops orders that have no items before it notifies the adapter.
 * The search box, every spinner and both mode tabs call reloadTasks: true reads the orders again,
 * false filters the cached list again. Delete and complete send requests tagged with tagPrefix
 * plus a fixed suffix, and onHttpRespond matches that tag to apply the local change and reload.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRule;
import cn.leapad.valririo.sync.entity.SyncDeliveryRoute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.AllocationOrderPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.valririo_pos_android_new.activity.BatchFlowOutDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;

import app.http.ApiConfig;
import app.http.ApiRequest;

import allocation.helper.SortingHelper;
import allocation.helper.SortingHelper2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config.AppGlobals;

import app.config2.VipUserService;

import app.db.AllocationCustomGroupRuleDao;
import app.db.DeliveryRouteTable;
import app.db.NeedAllocationOrderDao;

import com.squareup.otto.Subscribe;

import telvidor.TelviDorUtil;

import app.allocation.request.AllocationRequests;
import app.allocation.request.SortingNavigation;

public class SortingTaskActivity extends BaseActivity {
    /**
     * Unfiltered source for reloadTasks. It is replaced only by reloadTasks(true), so filter
     * changes that pass false reuse the same orders.
     */
    private List<NeedAllocationOrder> allOrders;
    private CommonAdapter<NeedAllocationOrder> adapter;
    /**
     * The order whose delete was confirmed most recently. onHttpRespond deletes this order locally
     * when a delete response succeeds, so it must still refer to that order when the response
     * arrives.
     */
    private NeedAllocationOrder selectedOrder;
    private String searchKeyword;
    /**
     * Its order matches the route spinner entries after position 0, so spinner position n selects
     * index n-1 of this list.
     */
    private List<SyncDeliveryRoute> deliveryRoutes;
    /**
     * Suffixes appended to tagPrefix when a request is sent. onHttpRespond uses contains on these
     * suffixes to tell delete responses from status-update responses.
     */
    private static String deleteTaskTag = "tag_del_allocation_plan";
    private static String updateStatusTag = "tag_update_allocation_status";
    /**
     * Uses the same index rule as deliveryRoutes: groupSp position n selects rule n-1.
     */
    private List<SyncAllocationCustomGroupRule> customGroupRules;

    @BindView(R.id.store_order_ll)
    LinearLayout storeOrderLl;
    @BindView(R.id.big_customer_order_ll)
    LinearLayout bigCustomerOrderLl;
    @BindView(R.id.task_lv)
    ListView taskLv;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.clear_keyword_iv)
    ImageView clearKeywordIv;
    @BindView(R.id.task_scope_sp)
    Spinner taskScopeSp;
    @BindView(R.id.title_checked_iv)
    ImageView titleCheckedIv;
    @BindView(R.id.title_checked_ll)
    LinearLayout titleCheckedLl;
    @BindView(R.id.bottom_opera_ll)
    LinearLayout bottomOperaLl;
    @BindView(R.id.task_sorting_filter_sp)
    Spinner taskSortingFilterSp;
    @BindView(R.id.sort_flow_out_status_sp)
    Spinner sortFlowOutStatusSp;
    @BindView(R.id.add_local_task_btn)
    Button addLocalTaskBtn;
    @BindView(R.id.flow_btn)
    Button flowBtn;
    @BindView(R.id.complete_btn)
    Button completeBtn;
    @BindView(R.id.sorting_date_tv)
    TextView sortingDateTv;
    @BindView(R.id.store_route_sp)
    Spinner storeRouteSp;
    @BindView(R.id.group_sp)
    Spinner groupSp;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.title_name_tv)
    TextView titleNameTv;
    /**
     * True while the flow-out status spinner is at position 1. In that state each row's action
     * link prints a delivery note for its order instead of deleting it, and the bottom button bar
     * is hidden.
     */
    private boolean deliveryPrintMode = false;
    /**
     * Rows shown in the list. It is handed to the adapter and is only cleared and refilled, never
     * reassigned, and each refill ends with notifyDataSetChanged.
     */
    private List<NeedAllocationOrder> displayedOrders = new ArrayList<>();
    /**
     * Orders the user has ticked, used by the flow, complete and print buttons. An order with
     * status 2 can be unticked but is never added.
     */
    private List<NeedAllocationOrder> checkedOrders = new ArrayList<>();
    // 41: store orders, 42: big customer orders
    private int orderMode = 41;

    /**
     * Set by the scope spinner at position 1. reloadTasks(true) passes its negation as the third
     * query argument.
     */
    boolean allScope = false;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 101 is the one add_local_task_btn uses to open AddTaskActivity, so the list
        // is read again from storage and the new task appears.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            //增加了本地分拣任务后，重新拉取数据刷新
            reloadTasks(true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorting_task);
        ButterKnife.bind(this);
        initViews();
        // Initial list, shown before resetToDefaults applies the mode filter.
        allOrders = SortingHelper2.getAllOrders();
        displayedOrders.addAll(allOrders);
        adapter = new CommonAdapter<NeedAllocationOrder>(this.baseActivity, this.displayedOrders, R.layout.item_sorting_task) {
            @Override
            public void convert(ViewHolder holder, final NeedAllocationOrder order, int position) {
                holder.setText(R.id.name_tv, order.getCustomerName());
                holder.setText(R.id.order_no_tv, order.getOrderNumber());
                // Each row looks up its custom group rule by uid; when no rule matches, the group
                // name is left empty.
                SyncAllocationCustomGroupRule rule = AllocationCustomGroupRuleDao.INSTANCE.findByUid(order.getCustomGroupRuleUid());
                holder.setText(R.id.group_name_tv, rule != null ? rule.getName() : "");
                holder.setVisible(R.id.checked_iv, orderMode == 41 ? 8 : 0);

                // updateStatusText fills shared static fields on TelviDorUtil, so it must
                // run for each row before sortedItemCount and statusText are read.
                TelviDorUtil.updateStatusText(baseActivity, order);
                // Shows sorted items against total items, e.g. "3 / 5" when the helper counted
                // three sorted items for an order with five.
                holder.setText(R.id.sorting_progress_tv, TelviDorUtil.sortedItemCount + " / " + order.getItems().size());
                String statusText = TelviDorUtil.statusText;
                // A confirmed big-customer order (status 2) gets its checked icon visibility
                // overridden and the confirmed suffix added to its status text. This matches the
                // tap handler, which refuses to tick status-2 orders.
                if (orderMode == 42 && order.getStatus() == 2) {
                    holder.setVisible(R.id.checked_iv, 4);

                    statusText = statusText + "（已确认）";
                }
                holder.setText(R.id.task_status_tv, statusText);

                holder.setViewOnClickListener(R.id.detail_tv, view -> {
                    SortingNavigation.navigator.openTaskProduct(baseActivity, order);
                });
                // The action link starts hidden and is shown only for orders whose source type is
                // 7, so other orders can be neither deleted nor printed from their row.
                holder.setVisible(R.id.del_tv, 4);
                if (order.getAllocationPlanOrderSourceType() == 7) {
                    holder.setVisible(R.id.del_tv, 0);
                }
                // The label follows deliveryPrintMode. The click goes to handleOrderAction, which
                // checks the same flag again at click time.
                holder.setText(R.id.del_tv, deliveryPrintMode ? getString(R.string.print_delivery) : getString(R.string.del_sorting_task));

                holder.setViewOnClickListener(R.id.del_tv, view -> {
                    handleOrderAction(order);
                });
                // The tick state mirrors membership in checkedOrders, so any change to that list
                // shows after the next adapter notify.
                holder.setActivated(R.id.checked_iv, checkedOrders.contains(order));
            }

        };
        taskLv.setAdapter(adapter);
        // This must run after the adapter is assigned, because removeEmptyOrders calls
        // notifyDataSetChanged on it.
        removeEmptyOrders();
        taskLv.setOnItemClickListener((parent, view, position, id) -> {
            NeedAllocationOrder order = displayedOrders.get(position);
            if (checkedOrders.contains(order)) {
                checkedOrders.remove(order);
            } else if (order.getStatus() != 2) {
                checkedOrders.add(order);
            }
            removeEmptyOrders();
            // The header tick is active only when every displayed row is ticked. With 4 rows and 4
            // ticked it turns on; unticking one leaves 3 of 4 and turns it off.
            titleCheckedLl.setActivated(checkedOrders.size() == displayedOrders.size());
        });

        initSpinnersAndListeners();

        // Runs after onCreate returns, on a later pass of the main thread. The store tab click
        // inside it runs switchOrderMode(41), which applies the full filter chain to the list.
        taskLv.post(() -> {
            resetToDefaults();
        });
    }

    /**
     * In delivery print mode, queues a print job for this single order. Otherwise it asks for
     * confirmation and then deletes the task.
     */
    private void handleOrderAction(NeedAllocationOrder order) {
        if (deliveryPrintMode) {
            AllocationOrderPrinter printer = new AllocationOrderPrinter(Arrays.asList(order));
            AppGlobals.printFormatHelper.addPrintJob(printer);

            showToast(getString(R.string.start_delivery_print));
        } else {
            confirmDeleteTask(order);
        }
    }

    private void confirmDeleteTask(NeedAllocationOrder order) {
        // A null order stops here with a prompt to pick a task first.
        if (order == null) {
            showToast(R.string.please_select_task_first);
            return;
        }
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.if_task_del));
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {

                // Stored before the request goes out, so the success branch of onHttpRespond knows
                // which order to remove from the local store.
                selectedOrder = order;
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/allocation/delAllocatonPlan");
                // The common parameters are copied into a new map, so adding the plan uid doesn't
                // change the shared ApiConfig.commonParams.
                Map params = new HashMap<>(ApiConfig.commonParams);
                // The server plan uid sent is the order's source key, not its order number.
                params.put("allocatonPlanUid", selectedOrder.getOrderSourceKey());
                String tag = tagPrefix + deleteTaskTag;
                ApiRequest apireq = new ApiRequest<>(url, params, null, tag);
                ManagerApp.getRequestQueue().add(apireq);
                // Registers the tag, because onHttpRespond ignores any response whose tag this
                // activity did not register.
                addRequestTag(tag);

                showLoading(getString(R.string.loading));
            }

            @Override
            public void onCancel() {

            }
            @Override
            public void onNeutral() {

            }
        });
        dialogFragment.show(this);

    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tg = apiRespondData.getTag();
        if (requestTags.contains(tg)) {
            if (apiRespondData.isSuccess()) {
                hideLoading();
                if (tg.contains(deleteTaskTag)) {
                    // The task is removed locally, then reloaded from storage with refresh true,
                    // so the deleted order doesn't come back from the cached allOrders.
                    NeedAllocationOrderDao.getInstance().deleteByOrder(selectedOrder);
                    showToast(R.string.delete_success);
                    reloadTasks(true);
                }

                if (tg.contains(updateStatusTag)) {
                    showToast(R.string.opera_success);
                    // Marks each ticked order confirmed (status 2) and stores it. The request was
                    // built from the same list, so the selection must stay unchanged between
                    // sending and this response.
                    for (NeedAllocationOrder order : checkedOrders) {
                        order.setStatus(2);
                        NeedAllocationOrderDao.getInstance().update(order);
                    }
                    checkedOrders.clear();
                    titleCheckedLl.setActivated(false);

                    reloadTasks(true);
                }

            } else {
                hideLoading();
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    private void resetToDefaults() {
        // Position 0 shows every order except status 3. The date range text and the store tab
        // click then finish the reset, and the click triggers the reload.
        sortFlowOutStatusSp.setSelection(0);

        sortingDateTv.setText(SortingHelper.getDefaultDateRange(baseActivity));
        storeOrderLl.performClick();

    }

    /**
     * Filters run in a fixed order: keyword, flow-out status, sorting filter, order mode, custom
     * group, then route into displayedOrders. With refresh true the orders are read again from
     * SortingHelper2; with false the cached allOrders is filtered again.
     */
    private void reloadTasks(boolean refresh) {
        // Cleared first because every path below only appends. Both the route filter and the
        // unfiltered branch fill this same list.
        displayedOrders.clear();

        if (refresh) {
            // Sorting data is set up again before the query, so the orders read reflect the
            // current storage.
            SortingHelper2.initSortingData();

            allOrders = SortingHelper2.queryOrders(null, null, !allScope);
        }

        List<NeedAllocationOrder> keywordFiltered = new ArrayList<>();
        // Matches a substring of the customer name or the order number using String.contains,
        // which is case-sensitive. For example, the keyword "12" keeps order number "A1203". The
        // clear icon is shown only while a keyword is present.
        if (!TextUtils.isEmpty(searchKeyword)) {
            clearKeywordIv.setVisibility(View.VISIBLE);

            for (NeedAllocationOrder order : allOrders) {
                if (order.getCustomerName().contains(searchKeyword) || order.getOrderNumber().contains(searchKeyword)) {
                    keywordFiltered.add(order);
                }
            }
        } else {
            clearKeywordIv.setVisibility(View.INVISIBLE);
            keywordFiltered.addAll(allOrders);
        }

        List<NeedAllocationOrder> statusFiltered = new ArrayList<>();
        Iterator iterator = keywordFiltered.iterator();
        while (iterator.hasNext()) {
            NeedAllocationOrder order = (NeedAllocationOrder) iterator.next();
            // Position 0 keeps every order whose status is not 3, and position 1 keeps only orders
            // with status 3. Any other position keeps none. In big-customer mode this spinner is
            // hidden, but its position still applies here.
            switch (sortFlowOutStatusSp.getSelectedItemPosition()) {
                case 0:
                    if (order.getStatus() != 3) {
                        statusFiltered.add(order);
                    }
                    break;
                case 1:
                    if (order.getStatus() == 3) {
                        statusFiltered.add(order);
                    }
                default:
                    break;
            }
        }

        List<NeedAllocationOrder> sortFiltered = new ArrayList<>();
        // Position 0 means no sorting-progress filter. Any other position is handed to
        // SortingHelper with statusFiltered as input, and the next stage reads only sortFiltered.
        if (taskSortingFilterSp.getSelectedItemPosition() > 0) {
            SortingHelper.filterOrdersByStatus(statusFiltered, taskSortingFilterSp.getSelectedItemPosition(), sortFiltered);
        } else {
            sortFiltered.addAll(statusFiltered);
        }

        List<NeedAllocationOrder> scopeFiltered = new ArrayList<>();
        for (NeedAllocationOrder order : sortFiltered) {
            // Mode 41 keeps store orders and mode 42 keeps big-customer orders. Any other mode
            // value leaves the list empty.
            switch (orderMode) {
                case 41:
                    if (order.isStoreOrder()) {
                        scopeFiltered.add(order);
                    }
                    break;
                case 42:
                    if (order.isBigCustomerOrder()) {
                        scopeFiltered.add(order);
                    }
                    break;
                default:
                    break;
            }
        }

        List<NeedAllocationOrder> groupFiltered = new ArrayList<>();
        // Position 0 means all groups. Position n maps to rule n-1, so position 2 selects
        // customGroupRules index 1, and only orders whose rule uid equals that rule's uid are
        // kept.
        if (groupSp.getSelectedItemPosition() > 0) {
            SyncAllocationCustomGroupRule rule = customGroupRules.get(groupSp.getSelectedItemPosition() - 1);
            for (NeedAllocationOrder order : scopeFiltered) {
                if (order.getCustomGroupRuleUid() == rule.getUid()) {
                    groupFiltered.add(order);
                }
            }
        } else {
            groupFiltered.addAll(scopeFiltered);
        }

        // Same offset rule for routes. The cleared displayedOrders is passed to the route helper
        // together with the group-filtered list.
        if (storeRouteSp.getSelectedItemPosition() > 0) {
            SyncDeliveryRoute route = deliveryRoutes.get(storeRouteSp.getSelectedItemPosition() - 1);
            SortingHelper.filterOrdersByRoute(displayedOrders, route, groupFiltered);
        } else {
            displayedOrders.addAll(groupFiltered);
        }
        // Drops orders without items and notifies the adapter, which redraws the list.
        removeEmptyOrders();
    }

    private void onStoreOrderClick(View view) {
        switchOrderMode(41);
    }

    private void onBigCustomerOrderClick(View view) {
        switchOrderMode(42);
    }

    /**
     * Resets every control to its store-mode state, then applies the changes for the chosen mode.
     * The selection is cleared because the two modes show different orders. The reload reuses
     * cached orders.
     */
    private void switchOrderMode(int mode) {
        orderMode = mode;
        storeOrderLl.setActivated(false);
        bigCustomerOrderLl.setActivated(false);
        sortFlowOutStatusSp.setVisibility(View.VISIBLE);
        addLocalTaskBtn.setVisibility(View.VISIBLE);
        flowBtn.setVisibility(View.VISIBLE);
        completeBtn.setVisibility(View.GONE);
        titleNameTv.setText(getString(R.string.store_name));
        searchEt.setHint(getString(R.string.task_search_key_word_hit));
        titleCheckedLl.setActivated(false);
        checkedOrders.clear();
        switch (mode) {
            case 41:
                storeOrderLl.setActivated(true);
                // In store mode, the add-local-task and flow buttons stay visible only when the
                // VIP type check passes.
                if (!VipUserService.isAnyVipType1800Active()) {
                    addLocalTaskBtn.setVisibility(View.GONE);
                    flowBtn.setVisibility(View.GONE);
                }
                titleCheckedIv.setVisibility(View.GONE);
                break;
            case 42:
                bigCustomerOrderLl.setActivated(true);
                // Big-customer mode swaps the flow and add actions for the complete button. The
                // flow-out filter keeps its current position even though its spinner is hidden.
                sortFlowOutStatusSp.setVisibility(View.GONE);
                addLocalTaskBtn.setVisibility(View.GONE);
                flowBtn.setVisibility(View.GONE);
                completeBtn.setVisibility(View.VISIBLE);
                titleNameTv.setText(getString(R.string.big_customer_name));
                searchEt.setHint(getString(R.string.big_customer_task_search_key_word_hit));
                titleCheckedIv.setVisibility(View.INVISIBLE);
                break;
        }
        reloadTasks(false);
    }

    private void initSpinnersAndListeners() {
        searchEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Every edit filters the cached orders again; an empty text turns the keyword
                // filter off.
                searchKeyword = editable.toString();
                reloadTasks(false);
            }
        });

        sortFlowOutStatusSp.setAdapter(SortingHelper.createSpinnerAdapter(this.baseActivity, Arrays.asList(getResources().getStringArray(R.array.sort_task_flow_out_status))));
        sortFlowOutStatusSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                reloadTasks(false);
                // Position 1 lists orders with status 3 and switches rows to delivery printing.
                // The selection is cleared, and the bottom bar is hidden with View.GONE (8) or
                // shown with VISIBLE (0).
                deliveryPrintMode = (i == 1);
                checkedOrders.clear();
                titleCheckedLl.setActivated(false);
                bottomOperaLl.setVisibility(deliveryPrintMode ? 8 : 0);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        deliveryRoutes = DeliveryRouteTable.getInstance().queryAll();
        // The route spinner is set up only when routes exist. Without an adapter it reports no
        // positive position, so reloadTasks applies no route filter.
        if (CollectionUtil.isNotEmpty(deliveryRoutes)) {
            storeRouteSp.setAdapter(SortingHelper.createSpinnerAdapter(baseActivity, SortingHelper.buildRouteNames(deliveryRoutes)));
            storeRouteSp.setVisibility(View.VISIBLE);
            storeRouteSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    reloadTasks(false);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            storeRouteSp.setVisibility(View.GONE);
        }
        List<String> taskSortingFilter = Arrays.asList(getResources().getStringArray(R.array.task_sorting_filter));
        taskSortingFilterSp.setAdapter(SortingHelper.createSpinnerAdapter(baseActivity, taskSortingFilter));
        taskSortingFilterSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                reloadTasks(false);
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });
        List<String> taskScopeFilter = Arrays.asList(getResources().getStringArray(R.array.task_scope_filter));
        taskScopeSp.setAdapter(SortingHelper.createSpinnerAdapter(this.baseActivity, taskScopeFilter));
        taskScopeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A scope change re-queries storage, because allScope changes the query itself and
                // not just the filtering.
                allScope = (i == 1);
                reloadTasks(true);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        customGroupRules = AllocationCustomGroupRuleDao.INSTANCE.findAll();
        // reloadTasks treats position 0 of this spinner as all groups and offsets the other
        // positions by one into customGroupRules.
        List<String> groupNames = SortingHelper.buildCustomGroupNames(customGroupRules, true);
        groupSp.setAdapter(SortingHelper.createSpinnerAdapter(baseActivity, groupNames));
        groupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                reloadTasks(false);
            }

            public void onNothingSelected(AdapterView parent) {
            }
        });

        storeOrderLl.setOnClickListener((v -> onStoreOrderClick(v)));

        bigCustomerOrderLl.setOnClickListener(v -> onBigCustomerOrderClick(v));
    }

    @OnClick({2131362194, 2131363163, 2131363586, 2131361930, 2131362674, 2131365504, 2131367079, 2131362799})
    public void onViewClicked(View view) {
        // Dispatches clicks by view id for the back, clear, add, flow, complete and print buttons.
        switch (view.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.clear_keyword_iv:
                // Clearing the text fires the TextWatcher, which empties searchKeyword and filters
                // the list again.
                searchEt.setText("");
                ClickUtil.hideKeyboard(searchEt);
                clearKeywordIv.setVisibility(View.GONE);
                break;
            case R.id.add_local_task_btn:
                startActivityForResult(new Intent(baseActivity, AddTaskActivity.class), 101);
                break;
            case R.id.flow_btn:
                // Flow out needs at least one ticked order. Every ticked order must be fully
                // sorted and not already status 3, and one order that fails this blocks the whole
                // batch.
                if (CollectionUtil.isEmpty(checkedOrders)) {
                    showToast(R.string.please_select_task_first);
                    return;
                }

                for (NeedAllocationOrder order : checkedOrders) {
                    if (!order.isItemAllSorted() || order.getStatus() == 3) {
                        ManagerApp.getInstance().showToast(R.string.no_sorted_or_flow_out_affirm);
                        return;
                    }
                }
                BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(ManagerApp.getInstance().getString(R.string.batch_flow_out_affirm, checkedOrders.size()));
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // A second dialog does the batch flow out on checkedOrders. Only its
                        // confirm clears the selection and reloads from storage.
                        BaseDialogFragment batchDialog = BatchFlowOutDialogFragment.newInstance(checkedOrders);
                        batchDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirm(@Nullable Intent data) {
                                checkedOrders.clear();
                                reloadTasks(true);
                            }

                            @Override
                            public void onCancel() {}

                            @Override
                            public void onNeutral() {}
                        });
                        batchDialog.show(baseActivity);
                    }

                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onNeutral() {}

                });
                dialogFragment.show(baseActivity);
                break;

            case R.id.complete_btn:
                // Complete needs every ticked order fully sorted. Status isn't checked here
                // because status-2 orders can't be ticked.
                if (CollectionUtil.isEmpty(checkedOrders)) {
                    showToast(R.string.please_select_task_first);
                    return;
                }

                for (NeedAllocationOrder order : checkedOrders) {
                    if (!order.isItemAllSorted()) {
                        ManagerApp.getInstance().showToast(R.string.contain_sorting_un_complete);
                        return;
                    }
                }
                BaseDialogFragment warningDialog = WarningDialogFragment.newInstance(ManagerApp.getInstance().getString(R.string.batch_complete_affirm, checkedOrders.size()));
                warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        String tag = tagPrefix + updateStatusTag;
                        // Requests status 2 for all ticked orders. The response is applied in
                        // onHttpRespond through the registered tag.
                        AllocationRequests.Companion.updateAllocationStatusByOrders(checkedOrders, 2, tag);
                        addRequestTag(tag);
                        showLoading("提交中...");
                    }

                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onNeutral() {}
                });
                warningDialog.show(baseActivity);
                break;
            case R.id.print_delivery_btn:
                if (CollectionUtil.isEmpty(checkedOrders)) {
                    showToast(R.string.please_select_task_first);
                    return;
                }
                // The neutral option queues one print job covering all ticked orders, and confirm
                // queues one job per order. With 3 ticked orders that is 1 job versus 3.
                WarningDialogFragment fragment = WarningDialogFragment.newInstance(getString(R.string.task_print_delivery, checkedOrders.size()));
                fragment.setFirstOptionText(getString(R.string.task_print_delivery_by_store_product_sum));
                fragment.setConfirmText(getString(R.string.task_print_delivery_by_store_div));
                // The dialog can't be dismissed by cancelling, so the user has to choose an option
                // or cancel explicitly.
                fragment.setDialogCancelable(false);
                fragment.setCallback(new BaseDialogFragment.DialogCallback() {

                    @Override
                    public void onNeutral() {
                        AllocationOrderPrinter printer = new AllocationOrderPrinter(checkedOrders);
                        AppGlobals.printFormatHelper.addPrintJob(printer);
                        showToast(getString(R.string.start_delivery_print));
                    }
                    @Override
                    public void onConfirm(Intent data) {
                        for (NeedAllocationOrder order : checkedOrders) {
                            AllocationOrderPrinter printer = new AllocationOrderPrinter(Arrays.asList(order));
                            AppGlobals.printFormatHelper.addPrintJob(printer);
                        }
                        showToast(getString(R.string.start_delivery_print));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(this);
                fragment.setCloseOnOption(true);



                break;
        }
    }

    /**
     * Walks backwards so a removal doesn't shift entries that haven't been checked yet. For
     * [a(empty), b, c(empty)], index 2 removes c, index 1 keeps b and index 0 removes a, leaving
     * [b].
     */
    private void removeEmptyOrders() {
        for (int i = displayedOrders.size() - 1; i >= 0; i--) {
            if (CollectionUtil.isEmpty(displayedOrders.get(i).getItems())) {
                displayedOrders.remove(i);
            }
        }

        adapter.notifyDataSetChanged();
    }
}
