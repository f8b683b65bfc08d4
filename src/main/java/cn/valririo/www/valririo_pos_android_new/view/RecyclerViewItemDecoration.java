/*
 * Paints a rule of one colour in the gap under each row of a vertical list. getItemOffsets
 * reserves height pixels below every bound row except the last. onDraw fills that gap using the
 * one Paint coloured in the constructor. Both methods measure "last" against state.getItemCount().
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of one colour and height under every row of a vertical list but the last, inset by
 * margin on both sides.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int margin;

    public RecyclerViewItemDecoration(int color, int height, int margin) {
        paint.setColor(color);
        this.height = height;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, position == RecyclerView.NO_POSITION || last ? 0 : height);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Left and right come from the parent, not the child, so every line has the same span:
        // parent padding plus margin in from each side. A width of 1080 with no padding and a
        // margin of 16 gives 16 to 1064.
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            // Adding translationY keeps the line with its row while the row is shifted vertically,
            // for example during an animation.
            float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
