/*
 * Builds a drop-down popup with a reprint action and a delete action. Each action reports to an
 * optional callback and then closes the popup. show() first writes the activity, anchor and layout
 * id into the shared AnchorPopup fields, and only then constructs the popup, because the base init
 * reads those fields. bindViews() wires both clicks once showAtAnchor() posts it.
 */
package app.popup

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.sorting.R

class ReprintPopup : AnchorPopup() {

    /**
     * 点击回调：重打印 `Callback.onConfirm()`，删除 `Callback.onDelete()`
     */
    interface Callback {
        fun onConfirm()   // 重打印(re_print_tv)
        fun onDelete()    // 删除(del_tv)
    }

    var callback: Callback? = null

    override fun bindViews() {
        rootView.findViewById<TextView>(R.id.re_print_tv).setOnClickListener {
            // With no callback set, a tap only dismisses.
            callback?.onConfirm();  dismiss()
        }
        rootView.findViewById<TextView>(R.id.del_tv).setOnClickListener {
            callback?.onDelete();   dismiss()
        }
    }

    companion object {
        fun create(context: Activity?, showView: View?, layOutId: Int?) = show(context, showView, layOutId)

        private val instance: ReprintPopup? = null

        /**
         * 设置基类的 Activity、锚点 View 和布局 ID 后返回 Popup 实例。
         */
        fun show(context: Activity?, showView: View?, layOutId: Int?): ReprintPopup {
            AnchorPopup.activity   = context
            AnchorPopup.anchorView = showView
            AnchorPopup.layoutId   = layOutId

            return instance ?: ReprintPopup()
        }
    }
}
