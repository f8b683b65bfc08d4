package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

/**
 * A labelled check box of the settings pop-ups, read and set through getIsChecked/setIsChecked
 * (its box is inside, so that Kotlin callers see no isChecked property of their own).
 */
public class ValririoCheckView extends FrameLayout {

    private final CheckBox box;

    public ValririoCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new CheckBox(context);
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            box.setText(res != 0 ? context.getText(res) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        addView(box);
    }

    public boolean getIsChecked() {
        return box.isChecked();
    }

    public void setIsChecked(boolean checked) {
        box.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        box.setOnCheckedChangeListener(listener);
    }
}
