/*
 * Pops up a quantity prompt near the top of the screen for batch sorting. Tapping the quantity row
 * opens a number pad bound to the quantity text view. OK hands the entered text back through the
 * callback, but only when it parses to more than zero. Cancel closes the dialog and reports the
 * cancel.
 */
package cn.valririo.www.valririo_pos_android_new.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.barcode.NumberPadPopup
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.NumberUtil2
import app.ui.ViewIds
import java.math.BigDecimal

class DialogBatchSortingInMul : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // 设置窗口显示方式：顶部偏移，高度自适应内容
        val dialogWindow = dialog.window
        // The window is positioned gen_top_height down from its gravity anchor and sized to its
        // content instead of the default dialog height.
        val lp = dialogWindow!!.attributes
        lp.y = getDimen(R.dimen.gen_top_height)
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp

        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(
            R.layout.dialog_batch_sorting_in_mul,
            null,
            false
        )

        rootView.findViewById<LinearLayout>(ViewIds.scale_assist_qty_ll).setOnClickListener {
            // The pad writes straight into scale_assist_qty_tv, which OK reads later. The returned
            // popup may be null, hence the safe calls.
            val popup = NumberPadPopup.create(activity, rootView.findViewById<TextView>(ViewIds.scale_assist_qty_tv))
            popup?.setClippingEnabled(false)
            popup?.setKeyboardEnabled(false)
        }

        rootView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener {
            // The dialog is dismissed before onCancel runs, so the callback sees it already
            // closing.
            dismissAllowingStateLoss()
            callback?.onCancel()
        }

        rootView.findViewById<Button>(ViewIds.ok_btn).setOnClickListener {
            // With no callback set, OK does nothing at all: no check, no toast, no dismiss.
            callback?.let {
                val qtyStr = rootView.findViewById<TextView>(ViewIds.scale_assist_qty_tv).text.toString()
                val qty = NumberUtil2.parseDecimal(qtyStr)

                // compareTo ignores scale, so "0.00" is rejected like "0" and "0.5" passes.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    it.onResult(Intent().apply {
                        // The raw text is passed on, not the parsed BigDecimal, so the receiver
                        // parses it again.
                        putExtra("batch_sorting_qty", qtyStr)
                    })
                    dismissAllowingStateLoss()
                } else {
                    // On zero or negative input the dialog stays open for correction.
                    showToast(R.string.please_input_batch_sorting_qty)
                }
            }
        }

        dialog.setContentView(rootView)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): DialogBatchSortingInMul {
            return DialogBatchSortingInMul()
        }
    }
}
