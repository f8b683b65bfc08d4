/*
 * Lets the user build sorting tasks: pick products and target stores on other screens, optionally
 * choose a custom group rule, then send one allocation plan per store to the server. When an
 * existing order comes in the intent, the store is fixed to that order's target store, which is
 * fetched from the server, and each plan links back to the order. Picker results arrive in
 * onActivityResult and replace the selection lists, which also drive the summary counts. After a
 * successful submit with returned orders, the orders are saved locally, an event is posted on the
 * bus and the screen closes with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRule;
import cn.leapad.valririo.sync.entity.SyncAllocationCustomGroupRuleAssignment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.sorting.AddAllocatonPlanDto;
import cn.valririo.www.mo.sorting.AllocationPlanItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SortingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingProductSelectActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.BrotherUser;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import app.http.ApiConfig;

import app.http.HttpClient;
import app.http.ApiCallback;

import app.allocation.request.SortingNavigation;

import allocation.helper.SortingHelper;
import allocation.helper.SortingSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;

import app.db.NeedAllocationOrderDao;
import app.db.AllocationCustomGroupRuleDao;
import dao.AllocationCustomGroupRuleAssignmentDao;

import app.json.JsonParser;

public class AddTaskActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.product_tv)
    TextView productTv;
    @BindView(R.id.store_tv)
    TextView storeTv;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.ok_tv)
    TextView okTv;
    @BindView(R.id.add_task_select_case_tv)
    TextView addTaskSelectCaseTv;
    @BindView(R.id.sorting_task_add_hit_tv)
    TextView sortingTaskAddHitTv;
    @BindView(R.id.group_sp)
    Spinner groupSp;
    @BindView(R.id.group_ll)
    LinearLayout groupLl;

    /**
     * Starts empty rather than null, so updateCaseText can show zero counts before anything is
     * picked. Each picker result replaces the whole list.
     */
    private ArrayList<SdkProduct> selectedProducts = new ArrayList<>();

    private ArrayList<BrotherUser> selectedStores = new ArrayList<>();

    /**
     * Read from the intent extra. Null means a new task where any store may be chosen. Non-null
     * means products are added for that order's target store.
     */
    private NeedAllocationOrder order = null;
    private List<BrotherUser> brotherUsers = null;
    /**
     * Rules assigned to the current cashier. Spinner position N picks element N of this list when
     * a plan is built.
     */
    private List<SyncAllocationCustomGroupRule> customGroupRules = null;

    /**
     * Fetches all brother users and selects the one whose user id equals the order's target store
     * id, stopping at the first match. If none match, no store is selected and the empty-store
     * check blocks submitting. Needs order to be set, so it is called only from onCreate after the
     * extra is read.
     */
    private void loadTargetStore() {
        showLoading();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryAllBrotherUsers");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        HttpClient.post(url, ManagerApp.getInstance(), map, null, null, new ApiCallback() {
            @Override
            public void error(ApiRespondData volleyError) {
                hideLoading();
                showToast(volleyError.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData resp) {
                // The loading indicator is hidden on both branches. On failure the server's
                // message is shown and nothing is selected.
                if (resp.isSuccess()) {
                    hideLoading();
                    brotherUsers = JsonParser.parseList(resp.getRaw(), "data", BrotherUser.class);
                    for (BrotherUser user : brotherUsers) {
                        if (order.getTargetStoreId() == user.getUserId()) {
                            selectedStores.add(user);
                            updateStoreText();
                            break;
                        }
                    }
                } else {
                    hideLoading();
                    showToast(resp.getVolleyErrorMessage());
                }
            }
        });
    }

    private void updateStoreText() {
        if (CollectionUtil.isNotEmpty(selectedStores)) {
            StringBuilder store = new StringBuilder();
            // Each company name is followed by a full-width semicolon: stores A and B give "A；B；".
            // The counts are refreshed on both branches.
            for (BrotherUser s : selectedStores) {
                store.append(s.getCompany()).append("；");
            }
            updateCaseText();
            storeTv.setText(store.toString());
        } else {
            updateCaseText();
            storeTv.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the product picker result and 100 the store picker result. A cancelled picker
        // leaves the current selection as it was.
        switch (requestCode) {
            // 选择商品返回
            case 99:
                if (resultCode == Activity.RESULT_OK) {
                    selectedProducts = (ArrayList<SdkProduct>) data.getSerializableExtra("products");
                    StringBuilder products = new StringBuilder();
                    if (CollectionUtil.isNotEmpty(selectedProducts)) {
                        for (SdkProduct p : selectedProducts) {
                            products.append(p.getName()).append("；");
                        }
                    }
                    updateCaseText();
                    productTv.setText(products.toString());
                }
                break;
            // 选择门店返回
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    selectedStores = (ArrayList<BrotherUser>) data.getSerializableExtra("stores");
                    updateStoreText();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_add_sorting_task);
        ButterKnife.bind(this);
        initViews();

        // Shows counts of 0 and 0 right after binding, before any selection or server reply
        // exists.
        updateCaseText();

        order = (NeedAllocationOrder) getIntent().getSerializableExtra("order");
        if (order != null) {
            // ButterKnife.bind above attached the click handler. Clearing it here keeps the store
            // fixed to the order's target store.
            storeTv.setOnClickListener(null);
            loadTargetStore();
            titleTv.setText(R.string.add_sorting_product);
        }
        // Custom group rules come from the local database, filtered by the assignments of the
        // current cashier.
        ArrayList<SyncAllocationCustomGroupRuleAssignment> assignments = AllocationCustomGroupRuleAssignmentDao.INSTANCE.findByCashierUid(RamStatic.getCashierUid());
        customGroupRules = AllocationCustomGroupRuleDao.INSTANCE.findByAssignments(assignments);
        SpinnerAdapter adapter = SortingHelper.createSpinnerAdapter(activity, SortingHelper.buildCustomGroupNames((ArrayList<SyncAllocationCustomGroupRule>) customGroupRules, false));
        groupSp.setAdapter(adapter);

        // The group row is hidden when the cashier has no rules, and plans then carry no rule.
        groupLl.setVisibility(CollectionUtil.isNotEmpty(customGroupRules) ? View.VISIBLE : View.GONE);
    }


    @OnClick({R.id.product_tv, R.id.store_tv, R.id.cancel_tv, R.id.ok_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.product_tv:
                // Both pickers receive the current selection. Their results are handled in
                // onActivityResult.
                SortingNavigation.navigator.openProductSelect(activity, SettingProductSelectActivity.MODE_LIMITED, selectedProducts);
                break;
            case R.id.store_tv:
                SortingNavigation.navigator.openSelectStore(activity, selectedStores);
                break;
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.ok_tv:
                // Products are checked before stores, so when both are empty only the product
                // message appears.
                if (CollectionUtil.isEmpty(selectedProducts)) {
                    showToast(R.string.please_add_sorting_product);
                    return;
                }
                if (CollectionUtil.isEmpty(selectedStores)) {
                    showToast(R.string.please_select_store);
                    return;
                }
                List<AddAllocatonPlanDto> addAllocatonPlanDtos = new ArrayList<>();
                // One plan per selected store, each holding the full product list: three stores
                // and two products give three plans of two items each.
                for (BrotherUser store : selectedStores) {
                    AddAllocatonPlanDto add = new AddAllocatonPlanDto();

                    // One new uid serves as both the plan uid and its order number.
                    long uid = NumberUtil2.generateUid();
                    add.setUid(uid);
                    add.setOrderNo(uid + "");
                    add.setTargetStoreId((int) store.getUserId());

                    add.setContactName(store.getCompany());
                    add.setContactNumber(store.getAccount());
                    add.setContactTel(store.getTel());

                    add.setCreateCashierUid(RamStatic.getCashierUid());

                    // Counts products, not units: two products give 2, because each item below
                    // requests quantity one.
                    add.setRequestProductQuantity(BigDecimal.valueOf(selectedProducts.size()));
                    // The sorting end date and the current time, joined by a space. The same
                    // string is used for the create, arrive and delivery times.
                    String date = SortingSettings.getSortingEndDate() + " " + DateUtil.getTime();
                    add.setSpecifyPlanCreateDateTime(date);
                    add.setSpecifiedArriveTime(date);
                    add.setSpecifiedDeliveryTime(date);
                    if (order != null) {
                        // Links the plan to the order the screen was opened with. The order's
                        // source key must parse as a long, or parseLong throws
                        // NumberFormatException.
                        add.setOriginalAllocationPlanUid(Long.parseLong(order.getOrderSourceKey()));
                    }
                    // 设置所选的自定义分组规则
                    if (CollectionUtil.isNotEmpty(customGroupRules)) {
                        // Relies on the spinner entries matching customGroupRules index for index.
                        // Every plan in this submit gets the same rule.
                        SyncAllocationCustomGroupRule rule = customGroupRules.get(groupSp.getSelectedItemPosition());
                        add.setCustomGroupRuleUserId(rule.getUserId());
                        add.setCustomGroupRuleUid(rule.getUid());
                    }

                    List<AllocationPlanItem> requestProducts = new ArrayList<>();
                    for (SdkProduct product : selectedProducts) {
                        AllocationPlanItem item = new AllocationPlanItem();
                        item.setProductUid(product.getUid());
                        SdkProductUnit unit = product.getBaseUnit();
                        if (unit != null) {
                            item.setProductUnitUid(unit.getSyncProductUnit().getUid());
                        }
                        // Each product is requested once, in its base unit when it has one. When a
                        // request unit exists, it is recorded with an original quantity of zero.
                        item.setRequestQuantity(BigDecimal.ONE);
                        if (product.getRequestUnit() != null) {
                            item.setOriginalRequestQuantity(BigDecimal.ZERO);
                            item.setOriginalRequestProductUnitUid(product.getRequestUnit().getSyncProductUnit().getUid());
                        }
                        requestProducts.add(item);
                    }
                    add.setItems(requestProducts);
                    addAllocatonPlanDtos.add(add);
                }

                showLoading();
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/allocation/addAddAllocatonPlans");
                Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
                // All plans go in a single request under the "plans" key.
                map.put("plans", addAllocatonPlanDtos);
                HttpClient.post(url, ManagerApp.getInstance(), map, null, null, new ApiCallback() {
                    @Override
                    public void error(ApiRespondData volleyError) {
                        hideLoading();
                        showToast(volleyError.getVolleyErrorMessage());
                    }

                    @Override
                    public void success(ApiRespondData resp) {
                        hideLoading();
                        if (resp.isSuccess()) {
                            showToast(R.string.sorting_task_add_success);
                            List<NeedAllocationOrder> orders = JsonParser.parseList(resp.getRaw(), "data", NeedAllocationOrder.class);
                            // An empty returned list still shows the success message but leaves
                            // the screen open without a result.
                            if (CollectionUtil.isNotEmpty(orders)) {
                                for (NeedAllocationOrder o : orders) {
                                    NeedAllocationOrderDao.getInstance().insert(o);
                                }
                                SortingEvent event = new SortingEvent();
                                // Only the first returned order is posted, with event type -61,
                                // even when several plans were created.
                                event.setType(-61);
                                event.setNeedAllocationOrder(orders.get(0));
                                BusProvider.getInstance().post(event);

                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } else {
                            showToast(resp.getVolleyErrorMessage());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Fills the format string with the product count, then the store count. It is called after
     * every change to either list.
     */
    private void updateCaseText() {
        addTaskSelectCaseTv.setText(getString(R.string.add_task_select_case, selectedProducts.size(), selectedStores.size()));
    }
}
