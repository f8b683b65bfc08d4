package cn.valririo.www.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 滚动到指定位置并点击该项
 * @param position 目标位置
 * @param childResId 可选，指定子View的ID，如果为null则点击整个Item
 * @param delayMillis 延迟时间（毫秒），默认立即执行
 */
fun RecyclerView.scrollAndClick(
    position: Int,
    childResId: Int? = null,
    delayMillis: Long = 0
) {
    // 滚动到指定位置
    scrollToPosition(position)
    
    // 使用postDelayed在滚动后再点击
    postDelayed({
        // The holder can still be null if the item has not been laid out by the time the delay
        // ends.
        val viewHolder = findViewHolderForAdapterPosition(position)
        if (viewHolder != null) {
            // 如果ViewHolder已经存在，直接点击
            val viewToClick = if (childResId != null) {
                viewHolder.itemView.findViewById<View>(childResId)
            } else {
                viewHolder.itemView
            }
            
            // If childResId is not found in the item, nothing is clicked.
            viewToClick?.performClick()
            
        } else {
            // 如果ViewHolder不存在，使用局部监听器在布局完成后点击
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener stays registered until the position exists in the adapter,
                    // then removes itself so it fires once per attempt. The retry
                    // uses delay 0 and may register another listener if the item is still not
                    // bound.
                    if (position !in 0 until (adapter?.itemCount ?: 0)) return
                    removeOnLayoutChangeListener(this)
                    // 布局完成后递归调用点击逻辑
                    scrollAndClick(position, childResId, 0)
                }
            })
        }
    }, delayMillis)
}
