package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The app's OK / Cancel question: a title, a message, a cancel, an optional second (negative)
 * button, a confirm button and a close icon. Its outcome goes to the {@link DialogCallback}.
 */
public class WarningDialogFragment extends BaseDialogFragment {

    /** Left / right naming of the two buttons; anything not overridden falls back to cancel / confirm. */
    public interface Callback extends DialogCallback {
        default void onLeft() {
            onCancel();
        }

        default void onRight() {
            onConfirm(new android.content.Intent());
        }
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_TITLE_RES = "titleRes";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MESSAGE_RES = "messageRes";

    private boolean showTitle = true;
    private boolean showCancel = true;
    private boolean showClose = false;
    private boolean showNegative = false;
    private boolean closeOnOption = true;
    private String cancelText;
    private String confirmText;
    private String negativeText;
    private String subtitle;
    private View negativeButton;
    /** The middle button is a first option (the callback's onNeutral) rather than a negative answer. */
    private boolean negativeIsOption;
    /** A check box above the buttons (none while null); its state goes to onConfirm as "hasChecked". */
    private String checkboxText;

    private static WarningDialogFragment build(String title, int titleRes, String message, int messageRes) {
        return build(new WarningDialogFragment(), title, titleRes, message, messageRes);
    }

    /** Puts title and message (text or resource, 0 = none) into the arguments of a new dialog. */
    protected static <T extends WarningDialogFragment> T build(T fragment, String title, int titleRes, String message, int messageRes) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TITLE_RES, titleRes);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_MESSAGE_RES, messageRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static WarningDialogFragment newInstance(String message) {
        return build(null, 0, message, 0);
    }

    public static WarningDialogFragment newInstance(int messageRes) {
        return build(null, 0, null, messageRes);
    }

    public static WarningDialogFragment newInstance(String title, String message) {
        return build(title, 0, message, 0);
    }

    public static WarningDialogFragment newInstance(int titleRes, int messageRes) {
        return build(null, titleRes, null, messageRes);
    }

    /** Replaces the title given to newInstance; set before show(). */
    public void setTitle(String title) {
        requireArguments().putString(ARG_TITLE, title);
    }

    /** Replaces the message given to newInstance; set before show(). */
    public void setMessage(String message) {
        requireArguments().putString(ARG_MESSAGE, message);
    }

    /** Shows a check box with this text, checked at first; confirm hands its state on as "hasChecked". */
    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    /** A second line of text under the message. */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setHideCancel(boolean hide) {
        setShowCancel(!hide);
    }

    /** Only the confirm button is shown. */
    public void setSingleButton(boolean single) {
        setShowCancel(!single);
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /** Two options instead of OK: the first in the middle button (onNeutral), the second in confirm. */
    public void setFirstOptionText(String text) {
        setNegativeText(text);
        negativeIsOption = true;
        setNegativeButtonVisible(true);
    }

    /** The negative button sits between cancel and confirm; it may be shown after show(). */
    public void setNegativeButtonVisible(boolean visible) {
        showNegative = visible;
        if (negativeButton != null) {
            negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether a button closes the dialog (default) or leaves it open. */
    public void setCloseOnOption(boolean closeOnOption) {
        this.closeOnOption = closeOnOption;
    }

    public void setDialogCancelable(boolean cancelable) {
        setDismissible(cancelable);
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setTouchOutsideCancel(boolean cancel) {
        setDismissible(cancel);
    }

    public void setOutsideDismiss(boolean dismiss) {
        setDismissible(dismiss);
    }

    private String text(String value, int res) {
        if (value != null) {
            return value;
        }
        return res != 0 ? getString(res) : null;
    }

    private void closeOnOption() {
        if (closeOnOption) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = requireArguments();
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.comm_warning_dialog, null, false);
        TextView titleTv = view.findViewById(R.id.warning_title_tv);
        TextView messageTv = view.findViewById(R.id.warning_message_tv);
        Button cancelBtn = view.findViewById(R.id.warning_cancel_btn);
        Button negativeBtn = view.findViewById(R.id.warning_negative_btn);
        Button confirmBtn = view.findViewById(R.id.warning_confirm_btn);
        View closeIv = view.findViewById(R.id.warning_close_iv);
        CheckBox checkBox = view.findViewById(R.id.warning_check_cb);
        checkBox.setVisibility(checkboxText != null ? View.VISIBLE : View.GONE);
        checkBox.setText(checkboxText);

        String title = text(args.getString(ARG_TITLE), args.getInt(ARG_TITLE_RES));
        titleTv.setText(title != null ? title : getString(R.string.warning));
        titleTv.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        String message = text(args.getString(ARG_MESSAGE), args.getInt(ARG_MESSAGE_RES));
        messageTv.setText(subtitle == null ? message : message + "\n" + subtitle);
        if (cancelText != null) {
            cancelBtn.setText(cancelText);
        }
        if (confirmText != null) {
            confirmBtn.setText(confirmText);
        }
        if (negativeText != null) {
            negativeBtn.setText(negativeText);
        }
        cancelBtn.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        negativeBtn.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        closeIv.setVisibility(showClose ? View.VISIBLE : View.GONE);
        negativeButton = negativeBtn;

        cancelBtn.setOnClickListener(v -> {
            closeOnOption();
            if (callback instanceof Callback) {
                ((Callback) callback).onLeft();
            } else if (callback != null) {
                callback.onCancel();
            }
            if (callback != null) {
                callback.onDismiss(); // the cancel button is the question's second answer
            }
        });
        negativeBtn.setOnClickListener(v -> {
            closeOnOption();
            if (callback != null && negativeIsOption) {
                callback.onNeutral();
            } else if (callback != null) {
                callback.onNegative();
            }
        });
        confirmBtn.setOnClickListener(v -> {
            if (callback instanceof Callback && checkboxText == null) {
                ((Callback) callback).onRight();
            } else if (callback != null) {
                android.content.Intent data = new android.content.Intent();
                if (checkboxText != null) {
                    data.putExtra("hasChecked", checkBox.isChecked());
                }
                callback.onConfirm(data);
            }
            closeOnOption();
        });
        closeIv.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onClose();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
