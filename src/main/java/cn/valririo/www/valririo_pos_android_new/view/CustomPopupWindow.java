package cn.valririo.www.valririo_pos_android_new.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that takes the focus and closes on a touch outside it.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow() {
        super();
        init();
    }

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        init();
    }

    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
