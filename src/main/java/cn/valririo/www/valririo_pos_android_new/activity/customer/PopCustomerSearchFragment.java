/*
 * A keyword typed in the box is trimmed and sent when the search button is tapped. The answer's
 * customers fill two lists kept at the same positions: found holds the customer objects and the
 * adapter holds their display rows, so a tapped row maps straight back to its customer. The
 * listener comes only through newInstance and lives in a field, not in the arguments. A network
 * error shows a toast and leaves the earlier results. An unsuccessful answer clears the list and
 * then shows the server's message.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

/**
 * Finds a member by card number, phone or name (pos/v1/customer/queryCustomerPage with the typed
 * keyword), in a popup laid over the screen; a tap on a found member picks it and closes.
 */
public class PopCustomerSearchFragment extends BaseFragment {

    public interface OnCustomerPickedListener {
        void onPicked(SdkCustomer customer);
    }

    /**
     * Set only by newInstance. When it is null, a tap still closes the popup but reports the pick
     * to no one.
     */
    private OnCustomerPickedListener listener;
    /**
     * Same order and size as the adapter's rows, so the clicked position indexes it directly.
     */
    private final List<SdkCustomer> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static PopCustomerSearchFragment newInstance(OnCustomerPickedListener listener) {
        PopCustomerSearchFragment fragment = new PopCustomerSearchFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_customer_search, container, false);
        EditText keywordEt = rootView.findViewById(R.id.customer_search_keyword_et);
        ListView listView = rootView.findViewById(R.id.customer_search_lv);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes first, and only then does the listener hear about the picked
            // customer.
            SdkCustomer customer = found.get(position);
            removeSelf();
            if (listener != null) {
                listener.onPicked(customer);
            }
        });
        // The text is trimmed, so a keyword made only of spaces counts as empty in search and
        // gives the hint toast.
        rootView.findViewById(R.id.customer_search_btn).setOnClickListener(v -> search(keywordEt.getText().toString().trim()));
        rootView.findViewById(R.id.customer_search_cancel_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    private void search(String keyword) {
        if (keyword.isEmpty()) {
            showToast(R.string.customer_search_hint);
            return;
        }
        // A copy of the common params, so putting the keyword in leaves the shared map unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("keyword", keyword);
        String requestTag = tagPrefix + "customer-search";
        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage"),
                params, SdkCustomerSearch.class, requestTag);
        request.setSuccessListener(response -> {
            hideLoading();
            // An unsuccessful answer is handled like an empty one. show(null) clears the list and
            // toasts that no customers were found, and the server's error message follows.
            SdkCustomerSearch result = response.isSuccess() ? response.getResult() : null;
            show(result == null ? null : result.getSdkCustomers());
            if (!response.isSuccess()) {
                showToast(response.getAllErrorMessage());
            }
        }).setErrorListener(error -> {
            hideLoading();
            showToast(R.string.net_error_warning);
        });
        showLoading();
        ManagerApp.getRequestQueue().add(request);
    }

    private void show(List<SdkCustomer> customers) {
        // Guarded by isAvailable, so an answer that arrives when it returns false touches neither
        // list.
        if (!isAvailable()) {
            return;
        }
        // Both lists are cleared together so their positions stay paired.
        found.clear();
        adapter.clear();
        if (customers != null) {
            for (SdkCustomer customer : customers) {
                found.add(customer);
                // Row text example: name Ann, number 001 and a null tel give "Ann  001  ", with
                // two spaces between fields. A null tel becomes empty, while a null name or number
                // is printed by string concatenation as "null".
                adapter.add(customer.getName() + "  " + customer.getNumber() + "  " + (customer.getTel() == null ? "" : customer.getTel()));
            }
        }
        // Also reached with a null list, so no matches and a failed answer both give this toast.
        if (found.isEmpty()) {
            showToast(R.string.search_no_customers);
        }
    }
}
