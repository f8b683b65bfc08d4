package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The pay screen's panel of pay lines, laid out in a column. */
public class PayPanel extends LinearLayout {

    public PayPanel(Context context) {
        this(context, null);
    }

    public PayPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
