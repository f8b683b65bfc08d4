package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;

/**
 * Asks whether a stock flow-in goes on after a warning (the tip); the answer, yes or no, goes to
 * the listener.
 */
public class PopupFlowInConfirmFragment extends WarningDialogFragment {

    public interface OnConfirmListener {
        void onConfirm(boolean confirm);
    }

    public static PopupFlowInConfirmFragment newInstance(String tip) {
        return build(new PopupFlowInConfirmFragment(), null, 0, tip, 0);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        setCallback(new DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                listener.onConfirm(true);
            }

            @Override
            public void onCancel() {
                listener.onConfirm(false);
            }
        });
    }
}
