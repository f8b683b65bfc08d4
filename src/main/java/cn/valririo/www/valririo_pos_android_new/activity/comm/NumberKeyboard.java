package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A number pad popped up under a quantity or price. The first key replaces the shown number;
 * closing the pad with nothing typed puts the number back. Mode 0 takes one decimal point at
 * most, mode 1 whole numbers only. Hardware keys reach it through handleKey.
 */
public class NumberKeyboard {

    public interface KeyboardDismissCallback {
        void onDismiss();
    }

    private static final int MAX_LENGTH = 10;
    private static final int[] DIGITS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    private TextView inputView;
    private View anchor;
    private PopupWindow popup;
    private KeyboardDismissCallback dismissCallback;
    private final StringBuilder input = new StringBuilder();
    private String originalText = "";
    private int mode;
    private Object tag;

    public NumberKeyboard(TextView inputView) {
        this.inputView = inputView;
    }

    // ---- target and mode, under the names the callers use

    public void setInputView(TextView view) {
        dismiss();
        inputView = view;
    }

    /** What the caller wants to know the open pad by (a row, a field). */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Shows the pad under this view instead of under the number. */
    public void attachTo(View anchor) {
        this.anchor = anchor;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDismissCallback(KeyboardDismissCallback callback) {
        dismissCallback = callback;
    }

    public void setOnDismissListener(KeyboardDismissCallback callback) {
        dismissCallback = callback;
    }

    // ---- state

    /** The number shown when the pad opened. */
    public String getOriginalText() {
        return originalText;
    }

    public String currentText() {
        return inputView.getText().toString();
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    // ---- show and close

    public void show() {
        if (isShowing() || inputView == null) {
            return;
        }
        originalText = inputView.getText().toString();
        input.setLength(0);
        View content = LayoutInflater.from(inputView.getContext()).inflate(R.layout.keyborad_samll, null, false);
        for (int i = 0; i < DIGITS.length; i++) {
            char digit = (char) ('0' + i);
            content.findViewById(DIGITS[i]).setOnClickListener(v -> type(digit));
        }
        content.findViewById(R.id.num_dot).setOnClickListener(v -> type('.'));
        content.findViewById(R.id.num_del).setOnClickListener(v -> delete());
        content.findViewById(R.id.num_clear).setOnClickListener(v -> clear());
        content.findViewById(R.id.ok_btn).setOnClickListener(v -> dismiss());
        int width = (int) (320 * inputView.getResources().getDisplayMetrics().density);
        popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(this::onClosed);
        View at = anchor != null ? anchor : inputView;
        if (at.getWindowToken() != null) {
            popup.showAsDropDown(at);
        }
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void onClosed() {
        popup = null;
        if (input.length() == 0) {
            inputView.setText(originalText);
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    // ---- keys

    private void type(char key) {
        if (input.length() >= MAX_LENGTH) {
            return;
        }
        if (key == '.') {
            if (mode == 1 || input.indexOf(".") >= 0) {
                return;
            }
            if (input.length() == 0) {
                input.append('0');
            }
        }
        input.append(key);
        inputView.setText(input);
    }

    private void delete() {
        if (input.length() > 0) {
            input.setLength(input.length() - 1);
        }
        inputView.setText(input);
    }

    private void clear() {
        input.setLength(0);
        inputView.setText("");
    }

    /** The digit or point that a hardware key types, or 0 for any other key. */
    static char typedChar(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_NUMPAD_0);
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            return '.';
        }
        return 0;
    }

    /** A hardware key while the pad is open: digits, point, delete and Enter (closes). True when taken. */
    public boolean handleKey(int keyCode) {
        if (!isShowing()) {
            return false;
        }
        char typed = typedChar(keyCode);
        if (typed != 0) {
            type(typed);
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            dismiss();
        } else {
            return false;
        }
        return true;
    }
}
