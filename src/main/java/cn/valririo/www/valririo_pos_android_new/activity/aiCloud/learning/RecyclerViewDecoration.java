/*
 * Gives every cell the same inset on all four sides.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same margin, a dimension resource, around every cell of a grid.
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {
    /**
     * A dimension resource id, not pixels.
     */
    private final int marginRes;

    public RecyclerViewDecoration(int marginRes) {
        this.marginRes = marginRes;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Resolved to pixels on each call. Neighbouring cells each add it, so an 8px margin gives
        // 16px between cells and 8px at the grid's edges.
        int margin = parent.getResources().getDimensionPixelSize(marginRes);
        outRect.set(margin, margin, margin, margin);
    }
}
