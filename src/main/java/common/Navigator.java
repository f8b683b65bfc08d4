package common;

import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCashier;

/** Opens the cashier home's pages, with the request codes whose results the home reads. */
public class Navigator {
    /** The history orders for the cashier who authorised it (request code 6012). */
    public static void openHistoryOrders(BaseActivity activity, SdkCashier cashier) {
        Intent intent = new Intent(activity, HistoryOrderActivityNew.class);
        intent.putExtra("cashier", cashier);
        activity.startActivityForResult(intent, 6012);
    }
}
