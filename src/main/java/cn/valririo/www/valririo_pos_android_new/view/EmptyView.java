package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shown in place of an empty list: a centred line of text, with an image above it.
 */
public class EmptyView extends AppCompatTextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setEmptyText(CharSequence text) {
        setText(text);
    }

    public void setEmptyImageResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setEmptyTextSize(float sp) {
        setTextSize(sp);
    }
}
