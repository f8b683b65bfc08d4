package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Asks for a remark (a reason, a note) in a popup laid over the screen: a title, the text field
 * and one or two buttons. The typed text goes to the listener of the form the caller set; with
 * two buttons the listener also learns which one (1 or 2) was pressed.
 */
public class PopupRemark extends BaseFragment {

    /** The remark under the names callers give it; each not overridden hands on to the next. */
    public interface RemarkCallback {
        default void onRemark(String remark) {
            onRemarkSet(remark);
        }

        default void onRemarkSet(String remark) {
            onRemarkChanged(remark);
        }

        default void onRemarkChanged(String remark) {
        }
    }

    public interface OnRemarkListener {
        void onRemark(String remark);
    }

    /** The remark, the button pressed (1 first, 2 second) and whether it was the first. */
    public interface OnRemarkOptionListener {
        void onRemark(String remark, int option, boolean first);
    }

    private static final String ARG_REMARK = "remark";
    private static final String ARG_BUTTON_1 = "button1";
    private static final String ARG_BUTTON_2 = "button2";

    private RemarkCallback remarkCallback;
    private OnRemarkListener remarkListener;
    private OnRemarkOptionListener optionListener;
    private String title;
    private String hint;
    private String defaultValue;
    private int maxLength;
    private int inputType;
    private int type;
    private int mode;
    private boolean cancelable = true;

    public static PopupRemark newInstance(String remark) {
        return newInstance(remark, null, null);
    }

    public static PopupRemark newInstance(String remark, String button1, String button2) {
        PopupRemark popup = new PopupRemark();
        Bundle args = new Bundle();
        args.putString(ARG_REMARK, remark);
        args.putString(ARG_BUTTON_1, button1);
        args.putString(ARG_BUTTON_2, button2);
        popup.setArguments(args);
        return popup;
    }

    public void setCallback(RemarkCallback callback) {
        remarkCallback = callback;
    }

    public void setRemarkCallback(RemarkCallback callback) {
        remarkCallback = callback;
    }

    public void setCallback(OnRemarkListener listener) {
        remarkListener = listener;
    }

    public void setOnRemarkListener(OnRemarkListener listener) {
        remarkListener = listener;
    }

    public void setCallback(OnRemarkOptionListener listener) {
        optionListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /** Shown in the field when the popup opens with no remark. */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** An android.text.InputType for the field (0: text). */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /** What the remark is for, as the caller counts them. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** What the caller does with the remark afterwards, as it counts them. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Whether the cancel button is offered. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comm_popup_remark, container, false);
        Bundle args = requireArguments();
        TextView titleTv = rootView.findViewById(R.id.remark_title_tv);
        titleTv.setText(title != null ? title : getString(R.string.comm_remark_title));
        EditText remarkEt = rootView.findViewById(R.id.remark_et);
        String remark = args.getString(ARG_REMARK);
        remarkEt.setText(remark == null || remark.isEmpty() ? defaultValue : remark);
        if (hint != null) {
            remarkEt.setHint(hint);
        }
        if (maxLength > 0) {
            remarkEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (inputType != 0) {
            remarkEt.setInputType(inputType);
        }
        Button first = rootView.findViewById(R.id.remark_ok_btn);
        Button second = rootView.findViewById(R.id.remark_second_btn);
        if (args.getString(ARG_BUTTON_1) != null) {
            first.setText(args.getString(ARG_BUTTON_1));
        }
        if (args.getString(ARG_BUTTON_2) != null) {
            second.setText(args.getString(ARG_BUTTON_2));
            second.setVisibility(View.VISIBLE);
        }
        View cancel = rootView.findViewById(R.id.remark_cancel_btn);
        cancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> removeSelf());
        first.setOnClickListener(v -> deliver(remarkEt.getText().toString().trim(), 1));
        second.setOnClickListener(v -> deliver(remarkEt.getText().toString().trim(), 2));
        return rootView;
    }

    /** Hands the remark on; the popup then closes unless the listener already closed it (a back press). */
    private void deliver(String remark, int option) {
        if (optionListener != null) {
            optionListener.onRemark(remark, option, option == 1);
        }
        if (remarkListener != null) {
            remarkListener.onRemark(remark);
        }
        if (remarkCallback != null) {
            remarkCallback.onRemark(remark);
        }
        if (isAdded() && !isRemoving()) {
            removeSelf();
        }
    }
}
