package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The pay screen's number pad. Each key goes out on the bus as an InputEvent of type 4 whose
 * data is the key ("0".."9", "00", ".", "DEL", "ALL_DEL", "REMARK", "OK"); the pay screen types
 * it into the amount. The pad keeps no text of its own.
 */
public class CheckoutKeyboardFragment extends Fragment {

    private static final int[] KEY_IDS = {R.id.checkout_key_0, R.id.checkout_key_1, R.id.checkout_key_2,
            R.id.checkout_key_3, R.id.checkout_key_4, R.id.checkout_key_5, R.id.checkout_key_6,
            R.id.checkout_key_7, R.id.checkout_key_8, R.id.checkout_key_9, R.id.checkout_key_00,
            R.id.checkout_key_dot, R.id.checkout_key_del, R.id.checkout_key_clear,
            R.id.checkout_key_remark, R.id.checkout_key_ok};
    private static final String[] KEYS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "00", ".",
            "DEL", "ALL_DEL", "REMARK", "OK"};

    private boolean inputEnabled = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.comm_checkout_keyboard, container, false);
        for (int i = 0; i < KEY_IDS.length; i++) {
            String key = KEYS[i];
            root.findViewById(KEY_IDS[i]).setOnClickListener(v -> send(key));
        }
        return root;
    }

    private boolean send(String key) {
        if (!inputEnabled) {
            return false;
        }
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData(key);
        BusProvider.getInstance().post(event);
        return true;
    }

    /** A hardware key turned into the pad's key; true when it is one. */
    public boolean handleKeyCode(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return send(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return send(String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0));
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_PERIOD:
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                return send(".");
            case KeyEvent.KEYCODE_DEL:
                return send("DEL");
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return send("OK");
            default:
                return false;
        }
    }

    /** The pad has no field of its own being typed into. */
    public boolean isInputActive() {
        return false;
    }

    /** Keys typed elsewhere are the pay screen's to handle; the pad takes none of them. */
    public boolean handleInput(List<?> payItems, String data) {
        return false;
    }

    /** Off while a payment is under way: the keys send nothing. */
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        View root = getView();
        if (root != null) {
            root.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void reset() {
        setInputEnabled(true);
    }

    /** Nothing is kept in the pad to clear. */
    public void clearInput() {
    }
}
