package app.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import cn.valririo.www.util.DensityUtil
import app.resource.ResourceHelper

/**
 * 锚点 Popup 基类。
 * 内容视图由伴生对象中的 activity 与 layoutId 创建，showAtAnchor() 在 anchorView 下方弹出，
 * 子类在 bindViews() 中绑定点击事件。
 */
open class AnchorPopup: PopupWindow() {

    /**
     * Shared by every popup subclass. The fields must be set before a popup is constructed,
     * because init reads them. rootView holds the content view of the popup last built or shown.
     */
    companion object {
        var activity: Activity? = null
        var anchorView: View?   = null
        var layoutId: Int?      = null
        lateinit var rootView: CardView
    }

    init {
        val inflater = LayoutInflater.from(activity)
        // A null layoutId throws here, and the layout root must be a CardView or the cast fails.
        rootView = inflater.inflate(layoutId!!, null) as CardView
        setContentView(rootView)
        isFocusable        = true
        isOutsideTouchable = true
        width              = ViewGroup.LayoutParams.WRAP_CONTENT
        height             = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(ResourceHelper.getColor(android.R.color.transparent)))
    }

    // The anchor given when this popup was built; a popup built later sets anchorView anew.
    private val anchor = anchorView

    fun showAtAnchor() {
        anchor?.let {
            // Places the popup 8dp left of and 130dp above the anchor's bottom-left corner.
            showAsDropDown(it, -DensityUtil.dpToPx(activity, 8f), DensityUtil.dpToPx(activity, -130f))
            // Binding is queued on the content view rather than run inline, with rootView set back
            // to this popup's content, which a popup built later replaced.
            contentView.post { rootView = contentView as CardView; bindViews() }
        }
    }

    /**
     * Subclasses must override this; the base version throws.
     */
    open fun bindViews() {
        throw NullPointerException()
    }
}
