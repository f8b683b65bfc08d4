/*
 * Confirm goes through only for text that BigDecimal can parse. For example, "100.50" is passed on
 * as "100.50" and "1e2" as "100". Empty or other text shows a hint and keeps the dialog open.
 * Every other way out, the close button or any other dismissal, reaches onDismiss with confirmed
 * still false and calls onClose.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Blind handover: the cashier counts the cash in the drawer and types the amount without being
 * shown what the sales say it should be.
 */
public class BlindHandoverDialogFragment extends BaseDialogFragment {

    /**
     * Each dismissal reports one of these: onConfirm after a valid amount, onClose otherwise.
     */
    public interface Listener {
        void onClose();

        void onConfirm(String amount);
    }

    private Listener listener;
    private boolean confirmed;

    public static BlindHandoverDialogFragment newInstance(Listener listener) {
        BlindHandoverDialogFragment fragment = new BlindHandoverDialogFragment();
        // The listener is held only in this field, not in the arguments. A fragment the system
        // rebuilds therefore has none and reports nothing.
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_blind_handover, null, false);
        EditText amountEt = view.findViewById(R.id.blind_handover_amount_et);
        view.findViewById(R.id.blind_handover_close_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.blind_handover_ok_btn).setOnClickListener(v -> {
            String text = amountEt.getText().toString().trim();
            BigDecimal amount;
            try {
                amount = new BigDecimal(text);
            } catch (NumberFormatException e) {
                showToast(R.string.comm_handover_amount_hint);
                return;
            }
            // Set before dismissing, because dismissAllowingStateLoss leads to onDismiss, which
            // would otherwise also report onClose.
            confirmed = true;
            dismissAllowingStateLoss();
            if (listener != null) {
                // toPlainString never gives an exponent form, so the listener always receives
                // plain digits.
                listener.onConfirm(amount.toPlainString());
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A confirmed dialog has already reported onConfirm, so onClose is left out.
        if (!confirmed && listener != null) {
            listener.onClose();
        }
    }
}
