/*
 * onMeasure and onLayout run the same wrapping pass. Each visible child takes its measured size
 * plus the four margins, and a line breaks when the next child would pass the available width.
 * Each line is as tall as its tallest child. A break needs at least one child already on the line,
 * so a child wider than the space sits alone on its own line. GONE children are skipped in both
 * passes.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags) out left to right and wraps to a new line when a child does not fit.
 */
public class PredicateLayout extends ViewGroup {

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Space around every child, in dp. */
    public void setViewMargin(int left, int top, int right, int bottom) {
        // Margins are converted from dp to pixels, e.g. 8 dp at density 1.5 gives 12 px, and
        // requestLayout makes both passes use the new values.
        float density = getResources().getDisplayMetrics().density;
        marginLeft = Math.round(left * density);
        marginTop = Math.round(top * density);
        marginRight = Math.round(right * density);
        marginBottom = Math.round(bottom * density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every child stays on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            // Example: with 300 px available and children 120 px wide including margins, the first
            // two reach x = 240; the third would reach 360, so it starts a new line.
            if (x > 0 && x + w > available) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, h);
        }
        height += lineHeight;
        // resolveSize keeps the wanted size within the parent's limit for each dimension.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge in the view's own coordinates minus the right padding, so x is
        // checked against the same limit as in onMeasure.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + marginLeft, y + marginTop, x + marginLeft + child.getMeasuredWidth(),
                    y + marginTop + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
