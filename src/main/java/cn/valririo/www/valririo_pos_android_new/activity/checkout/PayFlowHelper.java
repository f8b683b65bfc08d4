package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

/** A refresh of the pay screen is dropped when the screen is no longer shown (gone, going, or hidden). */
public class PayFlowHelper {

    private PayFlowHelper() {
    }

    public static boolean shouldAbortRefresh(Fragment payView) {
        return !payView.isAdded() || payView.isRemoving() || payView.isHidden() || payView.getView() == null;
    }
}
