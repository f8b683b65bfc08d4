/*
 * Computes item spacing for the bouquet-making RecyclerView. getItemOffsets reads the orientation,
 * the reverse flag and the item's span index from whichever layout manager is attached.
 * applyOffsets then turns these into the offsets of a Rect. The horizontal gap is split between
 * neighbours in a row, so the columns come out equal in width. A vertical gap goes above, or below
 * when reversed, each item from the span-count position onward. The first and last adapter
 * positions get no offsets at all.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.itemdecoration.BaseLayoutMargin
import app.resource.ResourceHelper

class BouquetMakingMarginDecoration : BaseLayoutMargin(5, ResourceHelper.dpToPx(16F).toInt(), ResourceHelper.dpToPx(16F).toInt()) {
    fun applyOffsets(outRect: Rect, viewPosition: Int, spanCurrent: Int, itemCount: Int, orientation: Int, isReverse: Boolean, isRTL: Boolean) {
        if (orientation == OrientationHelper.VERTICAL) {
            // The first and last adapter positions are laid out flush, with all four offsets set
            // to zero.
            if (viewPosition == 0 || viewPosition == itemCount - 1) {
                outRect.left = 0
                outRect.right = 0
                outRect.bottom = 0
                outRect.top = 0
            } else {
                // The item whose position equals the span count gets the column split but no
                // vertical gap.
                if (viewPosition == getSpanCount()) {
                    // Left and right together always add up to one gap per item. With spacing 40
                    // px and span count 5, column 0 gets left 0 and right 32, and column 4 gets
                    // left 32 and right 0.
                    outRect.left = (spanCurrent * getHorizontalSpacing() / getSpanCount())
                    outRect.right = getHorizontalSpacing() - (spanCurrent + 1) * getHorizontalSpacing() / getSpanCount()

                    outRect.bottom = 0
                    outRect.top = 0
                } else {
                    outRect.left = (spanCurrent * getHorizontalSpacing() / getSpanCount())
                    outRect.right = getHorizontalSpacing() - (spanCurrent + 1) * getHorizontalSpacing() / getSpanCount()
                    // In a reversed layout, rows stack upward, so the gap moves from the top to
                    // the bottom.
                    if (isReverse) {
                        if (viewPosition >= getSpanCount()) {
                            outRect.bottom = getVerticalSpacing()
                        }
                    } else {
                        if (viewPosition >= getSpanCount()) {
                            outRect.top = getVerticalSpacing()
                        }
                    }
                }
            }
        } else if (orientation == OrientationHelper.HORIZONTAL) {
            // For horizontal scrolling the same split is applied, but to top and bottom, and the
            // gap between columns of items goes on the left, or on the right when reversed.
            outRect.top = spanCurrent * getVerticalSpacing() / getSpanCount()
            outRect.bottom = getVerticalSpacing() - (spanCurrent + 1) * getVerticalSpacing() / getSpanCount()
            if (isReverse) {
                if (viewPosition >= getSpanCount()) {
                    outRect.right = getHorizontalSpacing()
                }
            } else {
                if (viewPosition >= getSpanCount()) {
                    outRect.left = getHorizontalSpacing()
                }
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any side that applyOffsets does not assign keeps the value left by the base class.
        super.getItemOffsets(outRect, view, parent, state)
        var viewPosition = parent.getChildAdapterPosition(view)
        // Position modulo span count is only the default. Grid managers replace it with the span
        // index they actually assigned.
        var spanCurrent = viewPosition % getSpanCount()
        val orientation: Int
        val isReverse: Boolean
        val itemCount: Int

        // Staggered and grid managers are checked before LinearLayoutManager because
        // GridLayoutManager extends it. Testing linear first would force span 0 for every grid
        // item.
        if (parent.layoutManager is StaggeredGridLayoutManager) {
            orientation = (parent.layoutManager as StaggeredGridLayoutManager).orientation
            isReverse = (parent.layoutManager as StaggeredGridLayoutManager).reverseLayout
            val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            spanCurrent = params.spanIndex
        } else if (parent.layoutManager is GridLayoutManager) {
            orientation = (parent.layoutManager as GridLayoutManager).orientation
            isReverse = (parent.layoutManager as GridLayoutManager).reverseLayout
            val params = view.layoutParams as GridLayoutManager.LayoutParams
            spanCurrent = params.spanIndex
        } else if (parent.layoutManager is LinearLayoutManager) {
            orientation = (parent.layoutManager as LinearLayoutManager).orientation
            isReverse = (parent.layoutManager as LinearLayoutManager).reverseLayout
            viewPosition = parent.getChildAdapterPosition(view)
            // A plain list has a single column, so every item is in span 0.
            spanCurrent = 0
        } else {
            // An unknown layout manager is treated as vertical and not reversed, keeping the
            // modulo-based span.
            orientation = OrientationHelper.VERTICAL
            isReverse = false
        }

        // The item count comes from the layout State, which is what decides whether this position
        // counts as the last item.
        itemCount = state.itemCount

        applyOffsets(outRect, viewPosition, spanCurrent, itemCount, orientation, isReverse, false)
    }
}
