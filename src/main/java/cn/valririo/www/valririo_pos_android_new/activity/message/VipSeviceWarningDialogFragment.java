package cn.valririo.www.valririo_pos_android_new.activity.message;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.ServiceExpireVo;

/** Warns that one of the store's paid services (by its VIP type number) is about to expire. */
public class VipSeviceWarningDialogFragment extends WarningDialogFragment {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** dismissible: whether a tap outside the dialog closes it. */
        public VipSeviceWarningDialogFragment newInstance(ServiceExpireVo serviceExpireVo, boolean dismissible) {
            VipSeviceWarningDialogFragment fragment = build(new VipSeviceWarningDialogFragment(), null, R.string.vip_service_warning_title,
                    ManagerApp.getInstance().getString(R.string.vip_service_warning_message, serviceExpireVo.getVipTypeNumber()), 0);
            fragment.setDismissible(dismissible);
            return fragment;
        }
    }
}
