/*
 * A LinearLayout that inflates comm_title_bar into itself, sets its own background and sends taps
 * on the back view to the hosting Activity's onBackPressed. Two text views share the bar: modelTv
 * holds a module name or a single title, and pageTv holds the page name, which is hidden whenever
 * it is empty. setTitleName reuses modelTv and clears the page name. A later setPageName call
 * brings the second part back.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * Title bar of a screen: a back key that closes the screen, the module's name and the page's
 * name ("module > page"), or a single title.
 */
public class ValririoTitleBar extends LinearLayout {

    private final TextView modelTv;
    private final TextView pageTv;

    public ValririoTitleBar(Context context) {
        this(context, null);
    }

    public ValririoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.comm_title_bg);
        LayoutInflater.from(context).inflate(R.layout.comm_title_bar, this, true);
        modelTv = findViewById(R.id.title_bar_model_tv);
        pageTv = findViewById(R.id.title_bar_page_tv);
        // The Activity is looked up on each tap rather than kept. A tap does nothing when the
        // view's context leads to no Activity.
        findViewById(R.id.back_tv).setOnClickListener(v -> {
            Activity activity = activity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Walks down base contexts, because a view's context may be a wrapper, such as a theme
     * wrapper, around the Activity. It returns null once the chain reaches a context that is not a
     * ContextWrapper, as happens under the application context.
     */
    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setModelName(int resId) {
        modelTv.setText(resId);
    }

    public void setModelName(CharSequence name) {
        modelTv.setText(name);
    }

    /**
     * The string is resolved here so that setPageName's empty check sees the actual text.
     */
    public void setPageName(int resId) {
        setPageName(getContext().getString(resId));
    }

    public void setPageName(CharSequence name) {
        pageTv.setText(name);
        // Null and "" both hide the view, so the bar closes the gap the page name would leave.
        pageTv.setVisibility(name == null || name.length() == 0 ? GONE : VISIBLE);
    }

    /** One title in place of module and page. */
    public void setTitleName(int resId) {
        setTitleName(getContext().getString(resId));
    }

    public void setTitleName(CharSequence title) {
        modelTv.setText(title);
        setPageName(null);
    }
}
