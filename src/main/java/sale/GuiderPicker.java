/*
 * Shows the guider selector as a fragment over the activity, with the given guiders checked and a
 * clear option when showClear is set, and hands the guiders it reports straight to the caller's
 * OnPicked.
 */
package sale;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkGuider;

/** Picks a sale's guiders over the activity (the guider selector), with the given ones checked. */
public class GuiderPicker {

    /** Hears the guiders picked. */
    public interface OnPicked {
        void onPicked(List<SdkGuider> guiders);
    }

    private final BaseActivity activity;

    public GuiderPicker(BaseActivity activity) {
        this.activity = activity;
    }

    public void pick(List<SdkGuider> checked, OnPicked callback, boolean showClear) {
        PopupGuiderSelector selector = PopupGuiderSelector.newInstance(checked, showClear);
        selector.setGuiderCallback(new PopupGuiderSelector.GuiderCallback() {
            @Override
            public void onGuidersSelected(List<SdkGuider> guiders) {
                callback.onPicked(guiders);
            }
        });
        // The callback is set before the fragment is added, so any choice the shown selector
        // reports reaches the caller.
        activity.addFragment(selector);
    }
}
