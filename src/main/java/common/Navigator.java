package common;

import android.content.Intent;

import app.config.RamStatic;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerEditActivity;
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopCustomerSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Opens the cashier home's pages, with the request codes whose results the home reads. */
public class Navigator {
    /**
     * The member's detail page (CustomerEditActivity), where the cashier may change the member;
     * with forResult the changed member comes back to the page's onActivityResult under
     * requestCode.
     */
    public static void showCustomerDetail(BaseActivity activity, SdkCustomer customer, int requestCode, boolean forResult) {
        Intent intent = new Intent(activity, CustomerEditActivity.class);
        intent.putExtra("sdkCustomer", customer);
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Finds a member (PopCustomerSearchFragment) and hands the one picked to listener; mode is
     * what the caller searches for (5 the member page, 1 a pass product), written to the log.
     */
    public static void searchCustomer(BaseActivity activity, int mode, PopCustomerSearchFragment.OnCustomerPickedListener listener) {
        AppLogger.getInstance().log("Navigator.searchCustomer mode=", mode);
        activity.addFragment(PopCustomerSearchFragment.newInstance(listener));
    }

    /** Finds a member for the current sale: the one picked becomes the sale's customer (CustomerEvent type 0). */
    public static void openCustomerSearch(BaseActivity activity) {
        openCustomerSearch(activity, 0);
    }

    public static void openCustomerSearch(BaseActivity activity, int mode) {
        searchCustomer(activity, mode, customer -> {
            RamStatic.currentSale.sellingData.sdkCustomer = customer;
            CustomerEvent event = new CustomerEvent();
            event.setType(0);
            BusProvider.getInstance().post(event);
        });
    }

    /**
     * A web order whose customer asks for a refund, located in the takeout order list; the list
     * alone when the order is not stored on this till.
     */
    public static void showRefundOrder(BaseActivity activity, ProductOrderAndItems order) {
        activity.addFragment(order == null ? TakeOutOrderFragment.newInstance() : TakeOutOrderFragment.newInstance(order.getOrderNo()));
    }

    /** The history orders for the cashier who authorised it (request code 6012). */
    public static void openHistoryOrders(BaseActivity activity, SdkCashier cashier) {
        Intent intent = new Intent(activity, HistoryOrderActivityNew.class);
        intent.putExtra("cashier", cashier);
        activity.startActivityForResult(intent, 6012);
    }
}
