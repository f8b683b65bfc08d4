/*
 * Extends the warning dialog with a third answer. The factory methods go through the base build
 * with either a message resource or a message text. onCreateDialog turns the negative button on,
 * lets the base class build the dialog, then takes over its cancel button for the middle answer
 * with its own text and listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A warning with three answers: negative, a middle one and positive (no cancel button; back
 * cancels). The middle answer goes to its own listener.
 */
public class HangWarningDialogFragment extends WarningDialogFragment {

    public interface OnMiddleClickListener {
        void onClick();
    }

    private String middleText;
    private OnMiddleClickListener middleListener;

    public static HangWarningDialogFragment newInstance(int messageRes) {
        return build(new HangWarningDialogFragment(), null, 0, null, messageRes);
    }

    public static HangWarningDialogFragment newInstance(String message) {
        return build(new HangWarningDialogFragment(), null, 0, message, 0);
    }

    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public void setMiddleListener(OnMiddleClickListener listener) {
        middleListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setNegativeButtonVisible(true);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // the cancel slot carries the middle answer
        Button middle = dialog.findViewById(R.id.warning_cancel_btn);
        middle.setText(middleText);
        // With no middle text set, the button is hidden and only the negative and positive answers
        // remain.
        middle.setVisibility(middleText == null ? android.view.View.GONE : android.view.View.VISIBLE);
        middle.setOnClickListener(v -> {
            // The dialog is dismissed first and the listener runs after; with no listener the
            // button just closes it.
            dismissAllowingStateLoss();
            if (middleListener != null) {
                middleListener.onClick();
            }
        });
        return dialog;
    }
}
