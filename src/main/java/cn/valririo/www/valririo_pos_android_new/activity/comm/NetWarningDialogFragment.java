package cn.valririo.www.valririo_pos_android_new.activity.comm;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Tells that the network could not be reached; only the confirm button.
 */
public class NetWarningDialogFragment extends WarningDialogFragment {

    public NetWarningDialogFragment() {
        setSingleButton(true);
    }

    public static NetWarningDialogFragment newInstance() {
        return build(new NetWarningDialogFragment(), null, 0, null, R.string.net_error_warning);
    }

}
