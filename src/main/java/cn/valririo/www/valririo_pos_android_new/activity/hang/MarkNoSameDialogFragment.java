package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The mark number is already hung: confirm adds this sale to that hung order (the callback's
 * onResult), the middle answer places it as an order of its own under the same number (onConfirm);
 * cancel keeps the sale.
 */
public class MarkNoSameDialogFragment extends WarningDialogFragment {

    public static MarkNoSameDialogFragment newInstance(String message) {
        MarkNoSameDialogFragment fragment = build(new MarkNoSameDialogFragment(), null, 0, message, 0);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setConfirmText(getString(R.string.markno_same_add));
        setNegativeText(getString(R.string.markno_same_order));
        setNegativeButtonVisible(true);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Button orderBtn = dialog.findViewById(R.id.warning_negative_btn);
        orderBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        return dialog;
    }
}
