package app.barcode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.common.KeyboardForAdapterItem;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A number pad popped up under a quantity field: its keys (KeyboardForAdapterItem) type into the
 * field, OK closes it. An optional assist key above the pad is left to the caller to wire.
 */
public class NumberPadPopup extends PopupWindow {

    private final TextView target;
    private final KeyboardForAdapterItem keyboard;

    private NumberPadPopup(Activity activity, TextView target) {
        super(LayoutInflater.from(activity).inflate(R.layout.comm_number_pad_popup, null, false),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.target = target;
        setOutsideTouchable(true);
        keyboard = new KeyboardForAdapterItem(activity);
        keyboard.setPopupWindow(this);
        FrameLayout keys = getContentView().findViewById(R.id.number_pad_keys_fl);
        keys.addView(keyboard.createKeyboardView(target));
    }

    /** Opens a pad typing into target; null when there is no screen or field to type into. */
    public static NumberPadPopup create(Activity activity, TextView target) {
        if (activity == null || activity.isFinishing() || target == null) {
            return null;
        }
        NumberPadPopup popup = new NumberPadPopup(activity, target);
        popup.show(true);
        return popup;
    }

    public KeyboardForAdapterItem getKeyboard() {
        return keyboard;
    }

    /** Shows the assist key (R.id.sorting_task_btn) above the pad. */
    public void setAssistEnabled(boolean enabled) {
        getContentView().findViewById(R.id.sorting_task_btn).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Whether the field may also bring up the system keyboard while the pad is used. */
    public void setKeyboardEnabled(boolean enabled) {
        if (target instanceof EditText) {
            target.setShowSoftInputOnFocus(enabled);
        }
    }

    public void show(boolean keyboardEnabled) {
        setKeyboardEnabled(keyboardEnabled);
        if (!isShowing() && target.getWindowToken() != null) {
            showAsDropDown(target);
        }
    }
}
