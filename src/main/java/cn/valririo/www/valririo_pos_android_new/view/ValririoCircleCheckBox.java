package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The app's round check box.
 */
public class ValririoCircleCheckBox extends AppCompatCheckBox {

    public ValririoCircleCheckBox(Context context) {
        super(context);
    }

    public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told the box's new state when it is checked or unchecked. */
    public interface OnCheckedListener {
        void onCheckedChanged(boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(isChecked));
    }
}
