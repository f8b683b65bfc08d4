/*
 * Fetches the stores under the same head office over HTTP when the view is built, drops the head
 * office and this store, and lists the rest by company name. stores and the adapter are filled
 * side by side, so a tapped row's position picks the same store in both. A tap turns that store
 * into a SyncUser carrying only its user id and company, removes the popup, runs the pending
 * removal at once, and only then calls the listener. Cancel just removes the popup.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.RamStatic;
import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import app.json.JsonParser;
import cn.leapad.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.BrotherUser;

/**
 * Picks the store that a stock flow-out goes to: the stores of the same head office
 * (queryAllBrotherUsers), without this store and the head office itself. The store picked goes to
 * the listener and the popup closes.
 */
public class PopupFlowOutStoreSelector extends BaseFragment {

    public interface OnStoreSelectedListener {
        void onStoreSelected(SyncUser user);
    }

    /**
     * Optional; a tap with none set still closes the popup.
     */
    private OnStoreSelectedListener listener;
    /**
     * Kept row for row with the adapter's company names; only loadStores fills it.
     */
    private final List<BrotherUser> stores = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static PopupFlowOutStoreSelector newInstance() {
        return new PopupFlowOutStoreSelector();
    }

    public void setOnStoreSelectedListener(OnStoreSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_popup_flow_out_store_selector, container, false);
        ListView storeLv = rootView.findViewById(R.id.flow_out_store_lv);
        // Starts empty and is filled by loadStores' reply, so the list stays blank until the
        // server answers.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        storeLv.setAdapter(adapter);
        storeLv.setOnItemClickListener((parent, view, position, id) -> {
            BrotherUser store = stores.get(position);
            SyncUser user = new SyncUser();
            user.setUserId(store.getUserId());
            user.setCompany(store.getCompany());
            // Taken before removeSelf so the same manager can run that removal right away.
            FragmentManager manager = getParentFragmentManager();
            removeSelf();
            // the page below is the home's current page again before the listener acts on it
            manager.executePendingTransactions();
            if (listener != null) {
                listener.onStoreSelected(user);
            }
        });
        rootView.findViewById(R.id.flow_out_store_cancel_btn).setOnClickListener(v -> removeSelf());
        loadStores();
        return rootView;
    }

    private void loadStores() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryAllBrotherUsers");
        // A copy of the common params, so whatever this request does to its map leaves
        // ApiConfig.commonParams as it was.
        HttpClient.request(url, ManagerApp.getInstance(), new HashMap<>(ApiConfig.commonParams), null, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                // A reply that reports failure shows its message and keeps the rows already
                // listed.
                if (!data.isSuccess()) {
                    showToast(data.getAllErrorMessage());
                    return;
                }
                List<BrotherUser> users = JsonParser.parseList(data.getRaw(), "data", BrotherUser.class);
                // Both lists are emptied together, so a reload neither duplicates rows nor lets
                // positions drift apart.
                stores.clear();
                adapter.clear();
                if (users != null) {
                    for (BrotherUser user : users) {
                        // Example: a reply of head office, this store and store B lists only B, so
                        // a tap on row 0 hands on B.
                        if (user.getIsTopLevelUser() == 1 || user.getAccount().equals(RamStatic.sdkUser.getAccount())) {
                            continue;
                        }
                        stores.add(user);
                        adapter.add(user.getCompany());
                    }
                }
            }

            @Override
            public void error(ApiRespondData data) {
                // A failed request leaves the list as it was.
                showToast(data.getVolleyErrorMessage());
            }
        });
    }
}
