package popup;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkGuider;

/**
 * Opens the remark and guider pickers of a page over its activity, as MainActivity's
 * showRemarkPopup/showGuiderSelector do for the cashier screen.
 */
public class PopupHelper {
    /** The picked guiders; the list replaces the page's own. */
    public interface GuidersListener {
        void onGuidersSelected(List<SdkGuider> guiders);
    }

    private final BaseActivity activity;

    public PopupHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /** postProcessType is PopupRemark's mode. */
    public void showRemarkPopup(String remark, PopupRemark.RemarkCallback callback, int postProcessType) {
        PopupRemark popup = PopupRemark.newInstance(remark);
        popup.setMode(postProcessType);
        popup.setCallback(callback);
        activity.addFragment(popup);
    }

    public void showGuiderPopup(List<SdkGuider> checked, GuidersListener listener, boolean showClear) {
        showTechnicianPopup(checked, listener, showClear, false);
    }

    /** The guider picker for the technicians of a line; selectAll starts with every guider checked. */
    public void showTechnicianPopup(List<SdkGuider> checked, GuidersListener listener, boolean showClear, boolean selectAll) {
        PopupGuiderSelector selector = PopupGuiderSelector.newInstance(checked, showClear);
        selector.setCallback(new PopupGuiderSelector.GuiderCallback() {
            @Override
            public void onGuidersSelected(List<SdkGuider> guiders) {
                listener.onGuidersSelected(guiders);
            }
        });
        selector.setSelectAll(selectAll);
        activity.addFragment(selector);
    }
}
