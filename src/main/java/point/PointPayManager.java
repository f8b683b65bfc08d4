package point;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.valririo.www.mo.thirdParty.point.CustomerPoint;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * A payment with the customer's points (a points pay method): the first time a checkout uses it
 * the cashier confirms it; the confirmed pay gets its own order number and the customer's point
 * record, which the point payment is booked under. A pay method put on a line again asks anew.
 */
public class PointPayManager {

    private static SdkCustomerPayMethod pendingPay;
    private static CustomerPoint customerPoint;
    private static String orderNo;

    private PointPayManager() {
    }

    /** The confirmed points pay method, or null while none is confirmed. */
    public static SdkCustomerPayMethod getPendingPay() {
        return pendingPay;
    }

    public static CustomerPoint getCustomerPoint() {
        return customerPoint;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    /** Asks the cashier to confirm paying with the customer's points; confirming makes it the pending pay. */
    public static void promptFirstUse(Fragment payView, SdkCustomerPayMethod method) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(
                payView.getString(R.string.k_pf_point_pay_confirm, method.getDisplayName()));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent data) {
                confirm(method);
            }

            @Override
            public void onNegative() {
                clear();
            }
        });
        dialog.show(payView);
    }

    static synchronized void confirm(SdkCustomerPayMethod method) {
        pendingPay = method;
        customerPoint = new CustomerPoint();
        orderNo = "P" + NumberUtil2.generateUid();
    }

    static synchronized void clear() {
        pendingPay = null;
        customerPoint = null;
        orderNo = null;
    }
}
