package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.RamStatic;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The second page of the search screen's member panel: the sale's member (name, number, phone,
 * balance, points), above the screen's bottom bar.
 */
public class SideCustomerFullInfoFragment extends BaseFragment {
    private int bottomHeight;
    private boolean loggedIn;
    private SdkCustomer customer;

    public static SideCustomerFullInfoFragment newInstance() {
        return new SideCustomerFullInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_side_customer_info, container, false);
        rootView.setPadding(0, 0, 0, bottomHeight);
        refreshView();
        return rootView;
    }

    /** The panel keeps clear of the search screen's bottom bar, this high. */
    public void setBottomHeight(int height) {
        bottomHeight = height;
        if (rootView != null) {
            rootView.setPadding(0, 0, 0, height);
        }
    }

    /** Whether the member came through the panel's login page (else by a card or code). */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Shows the sale's member as it stands now. */
    public void refreshCustomerInfo() {
        customer = RamStatic.currentSale.sellingData.sdkCustomer;
        refreshView();
    }

    public void updateCustomer(SdkCustomer customer) {
        this.customer = customer;
        refreshView();
    }

    public void refreshView() {
        if (rootView == null) {
            return;
        }
        TextView infoTv = rootView.findViewById(R.id.side_customer_info_tv);
        if (customer == null) {
            infoTv.setText("");
            return;
        }
        infoTv.setText(getString(R.string.side_customer_info, customer.getName(), customer.getNumber(),
                customer.getTel() == null ? "" : customer.getTel(),
                NumberUtil2.format(customer.getMoney()), NumberUtil2.format(customer.getPoint()))
                + (loggedIn ? "" : "\n" + getString(R.string.side_customer_by_card)));
    }
}
