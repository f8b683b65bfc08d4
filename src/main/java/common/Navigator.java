package common;

import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerEditActivity;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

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

    /** The history orders for the cashier who authorised it (request code 6012). */
    public static void openHistoryOrders(BaseActivity activity, SdkCashier cashier) {
        Intent intent = new Intent(activity, HistoryOrderActivityNew.class);
        intent.putExtra("cashier", cashier);
        activity.startActivityForResult(intent, 6012);
    }
}
