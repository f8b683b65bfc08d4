package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.http.ApiConfig;
import app.http.ApiRequest;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The first page of the search screen's member panel: the member's number or phone, typed (or
 * scanned) into its field and looked up in the cloud on enter, which the screen hands on
 * (inputKey). The member found goes to the bus as a member-uid input (type 8), which the search
 * screen loads and shows on the panel's second page. Outside the sale modes the panel takes no
 * input.
 */
public class SideCustomerLoginFragment extends BaseFragment {
    private EditText inputEt;
    private TextView hintTv;
    private boolean loggedIn;
    private boolean searching;
    private boolean saleMode = true;

    public static SideCustomerLoginFragment newInstance() {
        return new SideCustomerLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_side_customer_login, container, false);
        inputEt = rootView.findViewById(R.id.side_customer_input_et);
        hintTv = rootView.findViewById(R.id.side_customer_hint_tv);
        resetView();
        return rootView;
    }

    /**
     * A key the screen hands on: enter looks up the number typed in the field. 2 when the page
     * took the key (the screen then starts no search), 0 when not.
     */
    public int inputKey(char key) {
        if (!saleMode || searching || inputEt == null || key != '\n') {
            return 0;
        }
        String number = inputEt.getText().toString().trim();
        if (number.isEmpty()) {
            return 0;
        }
        search(number);
        return 2;
    }

    private void search(String number) {
        searching = true;
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        String tag = tagPrefix + "side-customer-search";
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/queryCustomerPage"),
                params, SdkCustomerSearch.class, tag));
        addRequestTag(tag);
        showLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }
        searching = false;
        hideLoading();
        List<SdkCustomer> customers = respondData.isSuccess() && respondData.getResult() != null
                ? ((SdkCustomerSearch) respondData.getResult()).getSdkCustomers() : null;
        if (customers == null || customers.isEmpty()) {
            hintTv.setText(R.string.side_customer_not_found);
            return;
        }
        loggedIn = true;
        hintTv.setText(customers.get(0).getName());
        InputEvent event = new InputEvent();
        event.setType(8);
        event.setData(String.valueOf(customers.get(0).getUid()));
        BusProvider.getInstance().post(event);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** A lookup of this page is under way: a member uid that arrives meanwhile is this page's. */
    public boolean isLoginShowing() {
        return searching;
    }

    public void clearInput() {
        if (inputEt != null) {
            inputEt.setText("");
        }
    }

    /** Back to the empty page, asking for a member. */
    public void resetView() {
        if (inputEt != null) {
            inputEt.setEnabled(saleMode);
        }
        if (hintTv != null) {
            hintTv.setText(saleMode ? R.string.side_customer_hint : R.string.side_customer_sale_only);
        }
    }

    public void clearCustomer() {
        loggedIn = false;
        clearInput();
        resetView();
    }

    /** The panel goes away (the screen is too narrow for it): nothing of this member stays. */
    public void reset() {
        searching = false;
        clearCustomer();
    }

    /** The search screen went out of sight: what was typed is dropped. */
    public void onParentInvisible() {
        clearInput();
    }

    public void onLeaveSaleMode() {
        saleMode = false;
        clearCustomer();
    }

    public void onEnterSaleMode() {
        saleMode = true;
        resetView();
    }
}
