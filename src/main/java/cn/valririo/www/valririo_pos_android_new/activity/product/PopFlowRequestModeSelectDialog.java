package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * How to make a stock request: from a template of the cloud (confirm, the callback's onResult)
 * or product by product on the search screen (the middle answer, onConfirm).
 */
public class PopFlowRequestModeSelectDialog extends WarningDialogFragment {

    public PopFlowRequestModeSelectDialog() {
        build(this, null, 0, null, R.string.flow_request_mode_hint);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setConfirmText(getString(R.string.template_flow_request_hint));
        setNegativeText(getString(R.string.flow_request_by_product));
        setNegativeButtonVisible(true);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Button byProductBtn = dialog.findViewById(R.id.warning_negative_btn);
        byProductBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        return dialog;
    }
}
