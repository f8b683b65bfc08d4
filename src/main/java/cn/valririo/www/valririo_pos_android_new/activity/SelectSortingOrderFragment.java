/*
 * Lets the user pick a date range for batch sorting, through quick-range buttons or two date
 * pickers, and then either hands the range back to the caller or queries the server for orders
 * that need allocation. The factory arguments read in onViewCreated choose the mode. In query
 * mode, checkAndQueryOrders validates the range, may ask for a half-day scope, and has
 * requestAllocationOrders send a tagged request. onHttpRespond then saves the dates, rebuilds
 * local order data on a worker thread, reports RESULT_OK through fragmentCallback and closes. The
 * startDate and endDate fields are shared by the click handlers, validation and the response
 * handler.
 */
package cn.valririo.www.valririo_pos_android_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncAllocationParameter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.mo.sorting.QueryNeedAllocationOrdersResult;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.dialog.DialogDateTimeScope;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkProduct;

import app.http.ApiConfig;
import app.http.ApiRequest;

import allocation.helper.SortingHelper;
import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;

import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.RamStatic;

import app.db.AllocationParameterTable;
import app.db.ProductDao;
import app.db.NeedAllocationOrderDao;
import app.db.NeedAllocationOrderItemDao;
import app.db.NeedAllocationOrderItemLogDao;

import cn.valririo.www.log.AppLogger;

import com.squareup.otto.Subscribe;

/**
 * 批量分拣日期选择页面
 */
public class SelectSortingOrderFragment extends BaseFragment {
    /**
     * These view fields are assigned by the generated binding class when onCreateView calls
     * ButterKnife.bind.
     */
    @BindView(R.id.start_date_dp)
    DatePicker startDateDp;
    @BindView(R.id.end_date_dp)
    DatePicker endDateDp;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.ok_tv)
    TextView okTv;
    @BindView(R.id.main_ll)
    RelativeLayout mainLl;

    /**
     * Dates are yyyy-MM-dd strings with zero-padded parts, so String.compareTo orders them by
     * date. Every button sets them and the response handler reads them; the worker thread clears
     * them after a query that assigns the cashier.
     */
    private String startDate;
    private String endDate;
    //是否为刷新
    private boolean refresh = false;
    //日期选择：订单时间、配送时间、期望到货时间
    private int dateTimeType = 0;
    //是否使用日期区间选择逻辑
    private boolean useDateRangePicker = false;
    //是否指定当前收银员
    private boolean needAssignCashier = true;
    /**
     * Loaded once in onViewCreated; each later use checks it for null before reading its flags.
     */
    private SyncAllocationParameter allocationParameter = null;

    /**
     * Defaults: not a refresh, date type 0, and orders assigned to the current cashier.
     */
    public static SelectSortingOrderFragment newInstanceSimple(boolean fun_date_picker) {
        return newInstanceWithType(false, 0, fun_date_picker);
    }

    public static SelectSortingOrderFragment newInstanceWithType(boolean refresh, int date_time_type, boolean fun_date_picker) {
        return newInstanceFull(refresh, date_time_type, fun_date_picker, true);
    }

    /**
     * onViewCreated reads all four keys back under these exact names, so renaming a key means
     * changing both places.
     */
    public static SelectSortingOrderFragment newInstanceFull(boolean refresh, int date_time_type, boolean fun_date_picker, boolean needAssignCashierUid) {
        SelectSortingOrderFragment fragment = new SelectSortingOrderFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRefresh", refresh);
        args.putInt("dateTimeType", date_time_type);
        args.putBoolean("funDatePicker", fun_date_picker);
        args.putBoolean("needAssignCashierUid", needAssignCashierUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is kept because the worker thread in onHttpRespond posts its UI steps back
        // through it.
        rootView = inflater.inflate(R.layout.fragment_date_select, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Otto delivers every ApiRespondData on the bus; the tag check drops responses to requests
     * this fragment did not register with addRequestTag.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();

        if (!requestTags.contains(tag)) {
            return;
        }

        // On success only the queryNeedAllocationOrders tag is handled. A failure of any
        // registered request hides the loading view, shows the server errors and leaves the
        // screen.
        if (respondData.isSuccess()) {
            if (tag.contains("queryNeedAllocationOrders")) {
                // The dates are saved before the list is checked, so the next picker-mode opening
                // restores them even when no orders came back.
                SortingSettings.setSortingStartDate(startDate);
                SortingSettings.setSortingEndDate(endDate);
                SortingSettings.setSortingDateTimeType(dateTimeType);
                final List<NeedAllocationOrder> orders = ((QueryNeedAllocationOrdersResult) respondData.getResult()).getResult();
                // An empty result shows a toast and leaves the screen open so the user can pick
                // again.
                if (CollectionUtil.isNotEmpty(orders)) {
                    //save Database
                    new Thread(new Runnable() {

                        // Used only when no cashier is assigned, and run on the main thread
                        // through rootView.post. It fills each item from the local product with
                        // the same uid (items without one keep their fields), sums any allocation
                        // items through the item DAO, then replaces SortingHelper2.sortingOrders.
                        private void saveOrderItems(List<NeedAllocationOrder> orders) {
                            List<NeedAllocationOrderItem> items;
                            SdkProduct sdkProduct;
                            for (NeedAllocationOrder order : orders) {
                                items = order.getItems();
                                for (NeedAllocationOrderItem item : items) {
                                    sdkProduct = ProductDao.getInstance().findByUid(item.getProductUid());
                                    if (sdkProduct != null) {
                                        SortingHelper2.fillItemInfo(item, sdkProduct, order);
                                    }
                                    if (CollectionUtil.isNotEmpty(item.getAllocationItems())) {
                                        NeedAllocationOrderItemDao.getInstance().sumAllocations(item, item.getAllocationItems());
                                    }
                                }
                            }

                            SortingHelper2.sortingOrders.clear();
                            for (NeedAllocationOrder order : orders) {
                                // Inserting each order at index 0 reverses the server order: A, B,
                                // C are stored as C, B, A.
                                SortingHelper2.sortingOrders.add(0, order);
                            }

                            fragmentCallback.onFragmentResult(Activity.RESULT_OK, null);
                            hideLoading();
                            getActivity().onBackPressed();
                        }

                        // Both toasts include the order count; productProgressMap being empty or
                        // not decides which text is shown.
                        private void showOrderResult(List<NeedAllocationOrder> orders) {
                            if (SortingHelper2.productProgressMap.isEmpty()) {
                                showToast(getString(R.string.get_count_product_request2, orders.size()));
                            } else {
                                showToast(getString(R.string.get_count_product_request, orders.size()));
                            }
                            fragmentCallback.onFragmentResult(Activity.RESULT_OK, null);
                            hideLoading();
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void run() {
                            // In this branch the tables are not rebuilt and startDate and endDate
                            // are not cleared.
                            if (!needAssignCashier) {
                                rootView.post(() -> saveOrderItems(orders));
                                return;
                            }
                            long start = System.currentTimeMillis();
                            // The tables are emptied before inserting, so the stored orders are
                            // exactly the ones just fetched.
                            NeedAllocationOrderDao.getInstance().dropTable();
                            NeedAllocationOrderItemDao.getInstance().recreateTable();
                            NeedAllocationOrderItemLogDao.INSTANCE.recreateTable();

                            // The cashier uid is read once and stamped on each order before it is
                            // inserted.
                            long cashierUid = RamStatic.getCashierUid();
                            for (NeedAllocationOrder order : orders) {
                                if (needAssignCashier) {
                                    order.setAssignCashierUid(cashierUid);
                                }
                                NeedAllocationOrderDao.getInstance().insert(order);
                            }

                            SortingHelper2.saveSortingProductUids();

                            SortingHelper2.initSortingData();

                            AppLogger.getInstance().log("订单获取结果处理耗时:" + (System.currentTimeMillis() - start) + ",单据数：" + orders.size());

                            // This runs on the worker thread, after SortingSettings already holds
                            // the dates.
                            startDate = null;
                            endDate = null;

                            // On refresh the worker, not the main thread, waits 600 ms before
                            // posting the result.
                            if (refresh) {
                                SystemClock.sleep(600);
                            }

                            rootView.post(() -> showOrderResult(orders));
                        }
                    }).start();
                } else {
                    showToast(R.string.select_date_null_product_request);
                    hideLoading();
                }
            }
        } else {
            hideLoading();
            showToast(respondData.getAllErrorMessage());

            getActivity().onBackPressed();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are unboxing casts, so a missing key throws NullPointerException; the arguments
        // must come from the newInstance factories.
        refresh = (boolean) getArguments().get("isRefresh");
        dateTimeType = (int) getArguments().get("dateTimeType");
        useDateRangePicker = (boolean) getArguments().get("funDatePicker");
        needAssignCashier = (boolean) getArguments().get("needAssignCashierUid");
        allocationParameter = AllocationParameterTable.INSTANCE.findFirst();

        // Range mode does not restore the pickers and ignores the refresh flag.
        if (useDateRangePicker) {
            titleTv.setText(getString(R.string.please_select_date_range));
            okTv.setText(getString(R.string.ok));
        } else {
            //回显上次查询的日期
            SortingHelper.setPickerDate(SortingSettings.getSortingStartDate(), startDateDp);
            SortingHelper.setPickerDate(SortingSettings.getSortingEndDate(), endDateDp);

            // Any dateTimeType other than 0 to 3 leaves the title from the layout.
            switch (dateTimeType) {
                case 0:
                    titleTv.setText(getString(R.string.please_select_date, getString(R.string.order_date)));
                    break;
                case 1:
                    titleTv.setText(getString(R.string.please_select_date, getString(R.string.expect_delivery_date)));
                    break;
                case 2:
                    titleTv.setText(getString(R.string.please_select_date, getString(R.string.expect_to_reach_date)));
                    break;
                case 3:
                    titleTv.setText(getString(R.string.please_select_date, getString(R.string.order_add_date)));
                    break;
            }

            // On refresh, clicking OK reads the pickers just restored from SortingSettings, so the
            // last query repeats without user input. The date type still comes from the arguments.
            if (refresh) {
                //刷新时不显示选择界面
                mainLl.setVisibility(View.GONE);
                //刷新重新进入直接使用勘误选择的日期进行数据条请求
                okTv.performClick();
            }
        }
    }

    /**
     * Ranges are inclusive and end today or on the chosen day. For example, nearly-three-days
     * spans today minus 2 to today, which is 3 calendar days, and nearly-seven-days spans today
     * minus 6 to today.
     */
    @OnClick({R.id.yesterday_tv, R.id.today_tv, R.id.tomorrow_tv, R.id.nearly_three_days_tv,
            R.id.nearly_seven_days_tv, R.id.cancel_tv, R.id.ok_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yesterday_tv:
                startDate = DateUtil.getDateAfterDays(-1);
                endDate = DateUtil.getDateAfterDays(-1);
                dispatchDateSelection();
                break;
            case R.id.today_tv:
                startDate = DateUtil.today();
                endDate = DateUtil.today();
                dispatchDateSelection();
                break;
            case R.id.tomorrow_tv:
                startDate = DateUtil.getDateAfterDays(1);
                endDate = DateUtil.getDateAfterDays(1);
                dispatchDateSelection();
                break;
            case R.id.nearly_three_days_tv:
                startDate = DateUtil.getDateAfterDays(-2);
                endDate = DateUtil.today();
                dispatchDateSelection();
                break;
            case R.id.nearly_seven_days_tv:
                startDate = DateUtil.getDateAfterDays(-6);
                endDate = DateUtil.today();
                dispatchDateSelection();
                break;
            // Cancel leaves without calling fragmentCallback.
            case R.id.cancel_tv:
                getActivity().onBackPressed();
                break;
            case R.id.ok_tv:
                // DatePicker months are zero-based, hence the +1. %02d pads month index 2 to "03",
                // which keeps the strings comparable as text.
                startDate = startDateDp.getYear() + "-" + String.format("%02d", startDateDp.getMonth() + 1) + "-" + String.format("%02d", startDateDp.getDayOfMonth());
                endDate = endDateDp.getYear() + "-" + String.format("%02d", endDateDp.getMonth() + 1) + "-" + String.format("%02d", endDateDp.getDayOfMonth());
                dispatchDateSelection();
                break;
        }
    }

    /**
     * 根据当前页面类型，分发日期选择事件
     */
    private void dispatchDateSelection() {
        if (useDateRangePicker) {
            submitDateRange();
        } else {
            checkAndQueryOrders();
        }
    }

    /**
     * 仅回传所选日期区间到调用方
     */
    private void submitDateRange() {
        // Range mode checks only the order of the dates: there is no span limit, no fast-click
        // guard and no server call.
        if (startDate.compareTo(endDate) > 0) {
            showToast(R.string.startDate_endDate_error);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        // The caller receives the range as the startDate and endDate extras.
        fragmentCallback.onFragmentResult(Activity.RESULT_OK, intent);
        hideLoading();
        getActivity().onBackPressed();
    }

    /**
     * 校验日期区间合法性并发起拣货单查询请求
     */
    private void checkAndQueryOrders() {
        // When ClickUtil.isFastClick returns true for this key, the click is ignored silently.
        if (ClickUtil.isFastClick("queryNeedAllocationOrders")) {
            return;
        }

        if (startDate.compareTo(endDate) > 0) {
            showToast(R.string.startDate_endDate_error);
            return;
        }

        // A ParseException from daysBetween is only printed, and no request is sent.
        try {
            /** 判断所查询的日期范围是否超过7天 */
            if (DateUtil.daysBetween(startDate, endDate) > 7) {
                showToast(R.string.date_range_error);
                return;
            }

            // The scope dialog appears only for a single-day range, never on refresh, and only
            // when the parameter row's datetime flag is 1. Otherwise scopeType is null and the
            // whole day is queried.
            if (!refresh && allocationParameter != null
                    && allocationParameter.getDatetimeQueryAllocationPlan() == 1
                    && DateUtil.daysBetween(startDate, endDate) == 0) {
                BaseDialogFragment dialogDateTimeScope = DialogDateTimeScope.Companion.newInstance();
                dialogDateTimeScope.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm(@Nullable Intent intent) {
                        // A missing scopeType extra defaults to 0, which requestAllocationOrders
                        // treats like null, meaning the whole day.
                        int dateScopeType = intent.getIntExtra("scopeType", 0);
                        requestAllocationOrders(startDate, endDate, dateTimeType, dateScopeType);
                    }
                });
                dialogDateTimeScope.show(SelectSortingOrderFragment.this);
            } else {
                requestAllocationOrders(startDate, endDate, dateTimeType, null);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接参数发起拣货单查询请求
     *
     * @param scopeType 指定查询日期范围类型，0：24小时，1：上半天，2：下半天
     */
    private void requestAllocationOrders(String startDate, String endDate, int dateTimeType, Integer scopeType) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/allocation/queryNeedAllocationOrdersFromAllocationplan");

        // A copy, so the per-request keys never reach ApiConfig.commonParams.
        Map<String, Object> allocationDataMap = new HashMap<>(ApiConfig.commonParams);
        // Suffix trace: null or 0 gives 00:00:00 to 23:59:59; 1 gives 00:00:00 to 11:59:59; 2
        // gives 12:00:00 to 23:59:59. Other values also keep the whole day.
        String startTimeSuffix = " 00:00:00";
        String endTimeSuffix = " 23:59:59";
        if (scopeType != null) {
            switch (scopeType) {
                case 1:
                    endTimeSuffix = " 11:59:59";
                    break;
                case 2:
                    startTimeSuffix = " 12:00:00";
                    break;
            }
        }
        allocationDataMap.put("startTime", startDate + startTimeSuffix);
        allocationDataMap.put("excludeEndTime", endDate + endTimeSuffix);
        allocationDataMap.put("dateTimeType", dateTimeType);
        allocationDataMap.put("currentPage", 0);
        // The cashier uid is sent when assignment is on, or when it is off but the parameter row's
        // split flag is 1. In every other case the key is omitted.
        if (!needAssignCashier && allocationParameter != null
                && allocationParameter.getSplitSelfGroupAllocationPlan() == 1) {
            allocationDataMap.put("assignCashierUid", RamStatic.getCashierUid());
        } else if (needAssignCashier) {
            allocationDataMap.put("assignCashierUid", RamStatic.getCashierUid());
        }
        // Only page 0 is requested, with a page size of 2000; no later page is fetched here.
        allocationDataMap.put("pageSize", 2000);
        Set<Integer> statusCodes = new HashSet<>();
        statusCodes.add(0);
        statusCodes.add(1);
        statusCodes.add(2);
        statusCodes.add(3);
        allocationDataMap.put("statusCodes", statusCodes);

        // onHttpRespond matches this tag with contains, so tagPrefix can vary while the suffix
        // must stay the same.
        String tag = tagPrefix + "queryNeedAllocationOrders";
        ApiRequest request = new ApiRequest(url, allocationDataMap, QueryNeedAllocationOrdersResult.class, tag);

        ManagerApp.getRequestQueue().add(request);

        // The loading view stays up until onHttpRespond or the worker thread hides it.
        showLoading(R.string.get_product_request_ing);
        addRequestTag(tag);
    }

}
