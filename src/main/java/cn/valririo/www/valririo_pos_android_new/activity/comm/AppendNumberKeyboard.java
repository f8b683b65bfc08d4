package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The number pad of the discount popups, laid into the popup's own layout. It types into the
 * field it is shown for: the first key replaces the field's text, the next ones append. Enter
 * asks the action listener with no intent; the action keys ask it with an intent whose
 * "actionType" is 1 (original price, in discount-rate mode), 2 (wipe zero) or 3 (free of charge).
 */
public class AppendNumberKeyboard extends Fragment {

    public interface KeyboardActionListener {
        /** True when the action was taken. */
        boolean onAction(@Nullable Intent intent);
    }

    private static final int[] DIGITS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    private TextView inputView;
    private KeyboardActionListener actionListener;
    private int maxInputLength = 10;
    private int inputType = -1;
    private boolean fresh = true;
    private View keysView;
    private TextView wipeZeroButton;

    public static AppendNumberKeyboard getInstance() {
        return new AppendNumberKeyboard();
    }

    public static AppendNumberKeyboard newInstance() {
        return new AppendNumberKeyboard();
    }

    public void setActionListener(KeyboardActionListener listener) {
        actionListener = listener;
    }

    public void setMaxInputLength(int maxInputLength) {
        this.maxInputLength = maxInputLength;
    }

    /** 0: a discount rate, with an original-price key instead of wipe zero and free of charge. */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        updateActionKeys();
    }

    public void setInputView(TextView view) {
        inputView = view;
        fresh = true;
    }

    /** Types into this field from now on and shows the pad. */
    public void showFor(TextView view) {
        setInputView(view);
        if (keysView != null) {
            keysView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard() {
        if (keysView != null) {
            keysView.setVisibility(View.GONE);
        }
    }

    public TextView getWipeZeroButton() {
        return wipeZeroButton;
    }

    /** Puts a preset value (a discount button) into the field. */
    public void applyDiscountValue(String value) {
        if (inputView != null) {
            inputView.setText(value);
            fresh = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.comm_append_keyboard, container, false);
        keysView = root;
        for (int i = 0; i < DIGITS.length; i++) {
            char digit = (char) ('0' + i);
            root.findViewById(DIGITS[i]).setOnClickListener(v -> type(digit));
        }
        root.findViewById(R.id.num_dot).setOnClickListener(v -> type('.'));
        root.findViewById(R.id.num_del).setOnClickListener(v -> delete());
        root.findViewById(R.id.num_clear).setOnClickListener(v -> clear());
        root.findViewById(R.id.ok_btn).setOnClickListener(v -> action(null));
        wipeZeroButton = root.findViewById(R.id.append_key_wipe_zero_tv);
        wipeZeroButton.setOnClickListener(v -> action(2));
        root.findViewById(R.id.append_key_free_tv).setOnClickListener(v -> action(3));
        root.findViewById(R.id.append_key_original_price_tv).setOnClickListener(v -> action(1));
        updateActionKeys();
        return root;
    }

    private void updateActionKeys() {
        if (keysView == null) {
            return;
        }
        boolean rate = inputType == 0;
        keysView.findViewById(R.id.append_key_original_price_tv).setVisibility(rate ? View.VISIBLE : View.GONE);
        wipeZeroButton.setVisibility(rate ? View.GONE : View.VISIBLE);
        keysView.findViewById(R.id.append_key_free_tv).setVisibility(rate ? View.GONE : View.VISIBLE);
    }

    private boolean action(Integer actionType) {
        if (actionListener == null) {
            return false;
        }
        Intent intent = actionType == null ? null : new Intent().putExtra("actionType", actionType.intValue());
        boolean taken = actionListener.onAction(intent);
        fresh = true;
        return taken;
    }

    private void type(char key) {
        if (inputView == null) {
            return;
        }
        String text = fresh ? "" : inputView.getText().toString();
        fresh = false;
        if (text.length() >= maxInputLength || (key == '.' && text.contains("."))) {
            inputView.setText(text);
            return;
        }
        inputView.setText(key == '.' && text.isEmpty() ? "0." : text + key);
    }

    private void delete() {
        if (inputView == null) {
            return;
        }
        String text = inputView.getText().toString();
        fresh = false;
        inputView.setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
    }

    private void clear() {
        if (inputView != null) {
            inputView.setText("");
            fresh = false;
        }
    }

    /** A hardware key: digits, point, delete, Enter. True when taken. */
    public boolean handleKey(int keyCode) {
        char typed = NumberKeyboard.typedChar(keyCode);
        if (typed != 0) {
            type(typed);
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            action(null);
        } else {
            return false;
        }
        return true;
    }

}
