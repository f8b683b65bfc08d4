/*
 * Builds a drop-down popup that offers to mark an allocation item as short or to cancel that mark;
 * each click reports to an optional callback and then dismisses. As with the reprint popup, show()
 * must set the shared AnchorPopup fields before constructing, since the base init reads them.
 * bindViews() runs after showAtAnchor() posts it.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.valririo_pos_android_new.sorting.R

class ShortagePopup : AnchorPopup() {

    /**
     * 点击回调：缺货 `Callback.onConfirm()`，取消缺货 `Callback.onCancel()`
     */
    interface Callback {
        fun onConfirm()   // 缺货(shortage_tv)
        fun onCancel()    // 取消缺货(cancel_shortage_tv)
    }

    var callback: Callback? = null
    var allocationItem: NeedAllocationOrderItem? = null

    override fun bindViews() {
        val shortageTv       = rootView.findViewById<TextView>(R.id.shortage_tv)
        shortageTv.setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
        val cancelShortageTv = rootView.findViewById<TextView>(R.id.cancel_shortage_tv)
        cancelShortageTv.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
        // 已缺货时禁用“缺货”，否则禁用“取消缺货”
        allocationItem?.takeIf { it.isShortage }?.let { shortageTv.isEnabled = false }
            ?: run { cancelShortageTv.isEnabled = false }
    }

    companion object {
        fun create(context: Activity?, showView: View?, layOutId: Int?) = show(context, showView, layOutId)

        private val instance: ShortagePopup? = null

        fun show(context: Activity?, showView: View?, layOutId: Int?): ShortagePopup {
            AnchorPopup.activity   = context
            AnchorPopup.anchorView = showView
            AnchorPopup.layoutId   = layOutId

            return instance ?: ShortagePopup()
        }
    }
}
