/*
 * Splits horizontalSpacing between neighbouring columns so that every column keeps the same width,
 * and adds verticalSpacing above every row except the first. The getters expose the three settings
 * to subclasses.
 */
package cn.valririo.www.valririo_pos_android_new.view.quickadapter.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid of spanCount columns: horizontal space between columns, vertical space
 * between rows, none on the outer edges. Subclasses may place it otherwise.
 */
public class BaseLayoutMargin extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public BaseLayoutMargin(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column comes from the position alone, which assumes every item takes exactly one
        // span.
        int column = position % spanCount;
        // Each item gives up left + right = horizontalSpacing minus a 1/spanCount share in total.
        // With 3 columns and spacing 30, the columns get 0/20, 10/10 and 20/0, so each gap between
        // columns is 30 and all columns stay equal.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // Positions below spanCount form the first row and get no top space.
        outRect.top = position >= spanCount ? verticalSpacing : 0;
    }
}
