/*
 * Reserves room after each list item except the last and paints a divider drawable into that room.
 * getItemOffsets and onDraw both use hasDividerAfter, so the space made and the lines drawn go to
 * the same items. The orientation field picks the right edge or the bottom edge in both methods,
 * and any value other than 0 is taken as vertical. One drawable serves every child, and its bounds
 * are set again before each draw.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable between the items of a linear list: orientation 0 puts it to the right of
 * each item of a horizontal list (its intrinsic width), 1 under each row of a vertical one (its
 * intrinsic height); none after the last item.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;

    public LinearItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    /**
     * An item gets a divider only when it is bound to an adapter position and is not the last of
     * the state's item count. With 5 items, positions 0 to 3 get one and 4 does not. A view
     * without a position (NO_POSITION) gets none.
     */
    private boolean hasDividerAfter(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDividerAfter(view, parent, state)) {
            outRect.setEmpty();
        } else if (orientation == 0) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerAfter(child, parent, state)) {
                continue;
            }
            if (orientation == 0) {
                // Bounds start at the child's right edge and span its height, so the drawable
                // fills the strip that getItemOffsets reserved to its right.
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            } else {
                // Bounds run across the child's width from its bottom edge, filling the strip
                // reserved under the row.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            }
            divider.draw(canvas);
        }
    }
}
