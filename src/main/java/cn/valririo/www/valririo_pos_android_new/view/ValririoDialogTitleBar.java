package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Title bar of a popup page: its title, which can be changed and put back to the one it was
 * laid out with, and a confirm button that the page may show (confirm_button).
 */
public class ValririoDialogTitleBar extends LinearLayout {

    private final TextView titleTv;
    private final CharSequence initialTitle;
    private TextView subTv;

    public ValririoDialogTitleBar(Context context) {
        this(context, null);
    }

    public ValririoDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.valririo_dialog_title_bar, this, true);
        titleTv = findViewById(R.id.dialog_title_bar_tv);
        CharSequence title = null;
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            title = res != 0 ? context.getText(res) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        }
        initialTitle = title;
        titleTv.setText(title);
    }

    public void setTitleName(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleName(CharSequence title) {
        titleTv.setText(title);
    }

    public void setPageName(CharSequence title) {
        setTitleName(title);
    }

    /** A second line under the title (hidden until set). */
    public void setSubName(CharSequence subName) {
        if (subTv == null) {
            subTv = new TextView(getContext());
            subTv.setTextColor(titleTv.getCurrentTextColor());
            subTv.setBackground(titleTv.getBackground());
            subTv.setGravity(android.view.Gravity.CENTER);
            subTv.setPadding(0, 0, 16, 0);
            addView(subTv, indexOfChild(titleTv) + 1, new LayoutParams(LayoutParams.WRAP_CONTENT, titleTv.getLayoutParams().height));
        }
        subTv.setText(subName);
    }

    /** The close button the page puts in the bar (close_ib). */
    public View getCloseView() {
        return findViewById(R.id.close_ib);
    }

    public void resetTitle() {
        titleTv.setText(initialTitle);
    }
}
