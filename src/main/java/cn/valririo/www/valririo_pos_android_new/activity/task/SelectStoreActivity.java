/*
 * Lets the user pick up to ten stores from a server-loaded list and hands the picks back to the
 * calling screen. onCreate seeds the selection from the "stores" intent extra, starts the network
 * load and wires the search box, the store-type spinner and the optional route spinner so that
 * each change re-runs filterStores. allUsers holds the loaded list, filterStores rebuilds
 * visibleUsers from it and refreshAdapter rebinds the list view, while selectedUsers is kept
 * across every filter change. Confirming puts selectedUsers back under the same "stores" key with
 * RESULT_OK; cancelling only closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leapad.valririo.sync.entity.SyncDeliveryRoute;
import cn.leapad.valririo.sync.entity.SyncDeliveryRouteItem;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.BrotherUser;

import allocation.helper.SortingHelper;

import app.config.RamStatic;

import app.db.DeliveryRouteItemTable;
import app.db.DeliveryRouteTable;
import app.db.NeedAllocationOrderDao;

import app.http.ApiConfig;

import app.http.ApiCallback;
import app.http.HttpClient;

import app.json.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 *
 *  选择加入配货任务的门店，当前最多选择10家。
 */
public class SelectStoreActivity extends BaseActivity {
    /**
     * Server list after loadBrotherUsers has removed the signed-in account and every top-level
     * user; filterStores reads from it and never changes it.
     */
    private List<BrotherUser> allUsers = new ArrayList<>();
    /**
     * The very list object given to each adapter, so a click position in onStoreItemClick indexes
     * the same rows the list view shows.
     */
    private List<BrotherUser> visibleUsers = new ArrayList<>();
    private CommonAdapter<BrotherUser> storeAdapter;
    /**
     * Replaced in onCreate by the caller's previous picks, so reopening the screen shows them
     * already checked.
     */
    private List<BrotherUser> selectedUsers = new ArrayList<>();

    @BindView(R.id.store_lv)
    ListView storeLv;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    @BindView(R.id.ok_tv)
    TextView okTv;
    @BindView(R.id.store_search_et)
    EditText storeSearchEt;
    @BindView(R.id.select_store_type_sp)
    Spinner selectStoreTypeSp;

    /**
     * Routes from the local table; when empty the route spinner gets no adapter and so reports no
     * selection above zero, which makes filterStores skip route filtering.
     */
    private List<SyncDeliveryRoute> routes;
    @BindView(R.id.store_route_sp)
    Spinner storeRouteSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_select_store);
        ButterKnife.bind(this);

        // Unchecked cast of the serializable extra; it is null when the caller passed no "stores",
        // hence the fallback to an empty list.
        selectedUsers = (List<BrotherUser>) getIntent().getSerializableExtra("stores");
        if(selectedUsers == null){
            selectedUsers = new ArrayList<>();
        }

        // Only starts the request; the list fills later in the callback, so filters run before
        // that see an empty allUsers.
        loadBrotherUsers();

        okTv.setOnClickListener(this::confirmSelection);
        cancelTv.setOnClickListener(this::onCancelClicked);

        storeSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in a field so that spinner changes, which call filterStores without text,
                // still apply the current search.
                keyword = s.toString();
                filterStores();
            }
        });

        // Position 1 of this array is the choice that filterStores treats as "only stores with a
        // pending allocation order".
        List<String> storeTypes = Arrays.asList(getResources().getStringArray(R.array.select_store_type));
        selectStoreTypeSp.setAdapter(SortingHelper.createSpinnerAdapter(activity, storeTypes));
        selectStoreTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterStores();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Read once here; filterStores maps route spinner position p to routes.get(p - 1).
        routes = DeliveryRouteTable.getInstance().queryAll();
        if(CollectionUtil.isNotEmpty(routes)) {
            storeRouteSp.setAdapter(SortingHelper.createSpinnerAdapter(activity, SortingHelper.buildRouteNames(routes)));
            storeRouteSp.setVisibility(View.VISIBLE);
            storeRouteSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    filterStores();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Empty means no text filter is applied.
     */
    private String keyword = "";

    /**
     * Rebuilds visibleUsers in two stages: first keyword and store-type filtering from allUsers,
     * then optional ordering by the chosen route. For example, with route position 2,
     * routes.get(1) is loaded and only stores on that route are kept, in route order.
     */
    private void filterStores(){
        visibleUsers.clear();

        List<BrotherUser> filteredUsers = new ArrayList<>();
        if(!TextUtils.isEmpty(keyword)){
            for(BrotherUser user : allUsers){
                // Case-sensitive substring match on either the account or the company name.
                if(user.getAccount().contains(keyword) || user.getCompany().contains(keyword)){
                    if(selectStoreTypeSp.getSelectedItemPosition() == 1){
                        // One lookup per matching user, done on the calling thread.
                        if(NeedAllocationOrderDao.getInstance().existsByCustomerNumber(user.getAccount())){
                            filteredUsers.add(user);
                        }
                    }else{
                        filteredUsers.add(user);
                    }
                }
            }
        }else{
            if(selectStoreTypeSp.getSelectedItemPosition() == 1){
                for(BrotherUser user : allUsers){
                    if(NeedAllocationOrderDao.getInstance().existsByCustomerNumber(user.getAccount())){
                        filteredUsers.add(user);
                    }
                }
            }else {
                filteredUsers.addAll(allUsers);
            }
        }

        // Position 0 means no route filter.
        if(storeRouteSp.getSelectedItemPosition() > 0){
            SyncDeliveryRoute route = routes.get(storeRouteSp.getSelectedItemPosition() - 1);
            List<SyncDeliveryRouteItem> routeItems =DeliveryRouteItemTable.INSTANCE.queryByDeliveryRoute(route);
            // Ascending by sort number, so route items numbered 3, 1, 2 put their stores in the
            // order 1, 2, 3.
            Collections.sort(routeItems, (o1, o2) -> o1.getSortNumber() - o2.getSortNumber());
            for(SyncDeliveryRouteItem routeItem : routeItems){
                // Stores not on the route are dropped; a store listed by several route items is
                // added once per item.
                for(BrotherUser user : filteredUsers){
                    if(routeItem.getStoreId() == user.getUserId()){
                        visibleUsers.add(user);
                    }
                }
            }
        }else {
            visibleUsers.addAll(filteredUsers);
        }

        refreshAdapter();
    }

    /**
     * Returns the whole selection, including picks now hidden by the filters.
     */
    private void confirmSelection(View view){
        Intent intent = new Intent();
        intent.putExtra("stores", (Serializable) selectedUsers);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No setResult call, so the caller receives Android's default cancelled result and keeps its
     * old selection.
     */
    private void onCancelClicked(View view){
        finish();
    }

    /**
     * Builds a fresh adapter over visibleUsers on every call and re-attaches the click handler.
     */
    private void refreshAdapter(){
        storeAdapter = new CommonAdapter<BrotherUser>(activity, visibleUsers, R.layout.item_store) {
            @Override
            public void convert(ViewHolder holder, BrotherUser user, int position) {
                // The check mark comes from List.contains, so it depends on BrotherUser equality,
                // including for users restored from the intent extra.
                holder.setActivated(R.id.checked_iv, selectedUsers.contains(user));
                holder.setText(R.id.name_tv, user.getCompany());
            }
        };
        storeLv.setAdapter(storeAdapter);
        storeLv.setOnItemClickListener(this::onStoreItemClick);
    }

    /**
     * Toggles the tapped store; unchecking is always allowed, and only adding is limited.
     */
    private void onStoreItemClick(AdapterView<?> parent, View view, int position, long id){
        BrotherUser user = visibleUsers.get(position);
        if(selectedUsers.contains(user)){
            selectedUsers.remove(user);
        }else {
            // With ten already picked, tapping an eleventh store shows the limit toast and changes
            // nothing.
            if(selectedUsers.size() >= 10){
                showToast(getString(R.string.add_task_sorting_store_limit_count, 10));
                return;
            }
            selectedUsers.add(user);
        }
        // Re-runs convert for the visible rows so their check marks match selectedUsers.
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the sibling-user list from the server, filters it and shows it unfiltered;
     * hideLoading is called on every branch of the callback.
     */
    private void loadBrotherUsers(){
        showLoading();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryAllBrotherUsers");
        // A copy of the shared common parameters; this request adds nothing of its own.
        HashMap parameters = new HashMap<>(ApiConfig.commonParams);
        HttpClient.request(url, ManagerApp.getInstance(), parameters, null, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                // Only a successful response replaces the store list, and only when it is
                // non-empty. A failed one shows the server's message.
                if(data.isSuccess()){
                    hideLoading();
                    // Replaces allUsers even when the parsed list is empty, but the view only
                    // refreshes in the non-empty case.
                    allUsers = JsonParser.parseList(data.getRaw(), "data", BrotherUser.class);
                    if(CollectionUtil.isNotEmpty(allUsers)){
                        //移除自己与上级用户
                        for(int i = 0; i < allUsers.size(); i++){
                            BrotherUser user = allUsers.get(i);
                            if(user.getAccount().equals(RamStatic.sdkUser.getAccount()) || user.getIsTopLevelUser() == 1){
                                allUsers.remove(i);
                                i--;
                            }
                        }
                        // Shows the full list without re-applying any keyword or spinner filter
                        // already set.
                        visibleUsers.clear();
                        visibleUsers.addAll(allUsers);
                        refreshAdapter();
                    }
                }else {
                    hideLoading();
                    showToast(data.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData data) {
                hideLoading();
                showToast(data.getVolleyErrorMessage());
            }
        });
    }
}
