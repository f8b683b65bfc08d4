package stockflow;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInConfirmFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** Asks the cashier to confirm a flow-in of the listed products; the flow-in runs on confirm only. */
public class FlowInConfirmDialog {
    public static void show(FragmentActivity activity, List<StockFlowsInItem> items, Runnable onConfirm) {
        PopupFlowInConfirmFragment fragment = PopupFlowInConfirmFragment.newInstance(
                activity.getString(R.string.flow_in_confirm_tip, items.size()));
        fragment.setOnConfirmListener(confirm -> {
            if (confirm) {
                onConfirm.run();
            }
        });
        fragment.show(activity);
    }
}
