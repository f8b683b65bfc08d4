/*
 * Creates the low SMS balance warning: Companion.newInstance passes a new instance to
 * WarningDialogFragment.build with the title and message string resources, then relabels the
 * confirm button.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** Warns that the store's SMS balance runs low; confirming opens the recharge page. */
public class SMSRechargeWarningDialogFragment extends WarningDialogFragment {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public SMSRechargeWarningDialogFragment newInstance() {
            SMSRechargeWarningDialogFragment fragment = build(new SMSRechargeWarningDialogFragment(), null, R.string.sms_recharge_warning_title,
                    null, R.string.sms_recharge_warning_message);
            // The label is read through the application instance because the fragment is not yet
            // attached to an activity at this point.
            fragment.setConfirmText(ManagerApp.getInstance().getString(R.string.sms_recharge_now));
            return fragment;
        }
    }
}
