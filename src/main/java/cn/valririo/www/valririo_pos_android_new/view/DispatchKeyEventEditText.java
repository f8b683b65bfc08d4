package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field for scanner input: hardware keys are handed to its key listener before the
 * field handles them, so the Enter that ends a scanned code reaches the screen.
 */
public class DispatchKeyEventEditText extends AppCompatEditText {

    private OnKeyListener keyListener;

    public DispatchKeyEventEditText(Context context) {
        super(context);
    }

    public DispatchKeyEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        keyListener = listener;
        super.setOnKeyListener(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
