package ui;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import common.Navigator;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The cashier home's notices about why a stock check can't start as asked, and the plan it starts from. */
public class DialogHelper {

    /** The store takes stock by transfer: a plain (non-zeroing) check is not open to it. */
    public static void showTransferCheckTip(BaseActivity activity) {
        WarningDialogFragment.newInstance(R.string.check_transfer_tip).show(activity);
    }

    /** The store checks stock by plan: a plain (non-zeroing) check is not open to it. */
    public static void showCheckPlanTip(BaseActivity activity) {
        WarningDialogFragment.newInstance(R.string.check_plan_tip).show(activity);
    }

    /**
     * The store checks stock by plan: the check starts from one of its stocktaking plans, picked
     * and counted in the back office's plan page.
     */
    public static void showCheckPlanSelector(BaseActivity activity) {
        Navigator.openCloudPage(activity, activity.getString(R.string.check_plan_selector_title), "/ClientFrame/Inventory/StockTakingPlan");
    }
}
