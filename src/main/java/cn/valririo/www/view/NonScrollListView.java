package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list view inside another list's row: as tall as all its rows (as ListViewForScrollView), and
 * its layout keeps that height, so it never scrolls itself.
 */
public class NonScrollListView extends ListViewForScrollView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getLayoutParams().height = getMeasuredHeight();
    }
}
