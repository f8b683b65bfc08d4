/*
 * A dialog that lets the user pick how a batch sorting or shortage quantity is set. It offers
 * three mutually exclusive options, and a quantity row for manual input appears only when that
 * option is picked. onCreateDialog builds the window and views, and reads batchType to choose
 * which option is offered and preselected, so setBatchType must be called before the dialog is
 * shown. OK passes the typed quantity text to the callback in an Intent and dismisses; Cancel
 * dismisses and then notifies the callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.batchSorting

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
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.NumberFormatter
import app.barcode.NumberPadPopup
import java.math.BigDecimal

class DialogBatchSortingV1Fun : BaseDialogFragment() {

    lateinit var rootView: View
    /**
     * Only the value 10 is checked: it gives the shortage layout, and any other value gives the
     * sorting layout.
     */
    private var batchType = 0

    companion object {
        fun create(): DialogBatchSortingV1Fun {
            val dialog = DialogBatchSortingV1Fun()

            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Moves the window down by the gen_top_height dimension and lets its height follow the
        // content.
        dialog.window!!.run {
            val params = attributes
            params.y = getDimen(R.dimen.gen_top_height)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }

        // The layout is inflated with no parent because it is attached later through
        // dialog.setContentView.
        rootView = (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.dialog_batch_sorting_v1_fun,
            null,
            false
        )

        rootView.findViewById<TextView>(R.id.fun_equal_to_qty_tv).setOnClickListener {
            selectView(rootView.findViewById(R.id.fun_equal_to_qty_tv))
        }

        rootView.findViewById<TextView>(R.id.fun_shortage_tv).setOnClickListener {
            selectView(rootView.findViewById(R.id.fun_shortage_tv))
        }

        rootView.findViewById<TextView>(R.id.fun_input_qty_tv).setOnClickListener {
            selectView(rootView.findViewById(R.id.fun_input_qty_tv))
        }

        rootView.findViewById<LinearLayout>(R.id.sorting_qty_ll).setOnClickListener {
            // The number pad writes into sorting_qty_tv, which the OK handler reads; if create
            // returns null, nothing is shown.
            NumberPadPopup.create(activity, rootView.findViewById<TextView>(R.id.sorting_qty_tv))?.apply {
                setClippingEnabled(false)
                show(false)
            }
        }

        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            dismissAllowingStateLoss()
            callback?.onCancel()
        }

        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            // With no callback set, OK does nothing and the dialog stays open.
            callback?.let {
                val inputQty = rootView.findViewById<TextView>(R.id.sorting_qty_tv).text.toString()
                val inputQtyTv = rootView.findViewById<TextView>(R.id.fun_input_qty_tv)
                // Only the manual-input option requires a positive quantity. For example, "0" with
                // input selected shows a toast and keeps the dialog open. With the other options,
                // the text is passed on even if it is empty or zero.
                if (inputQtyTv.isActivated && NumberFormatter.parseBigDecimal(inputQty) <= BigDecimal.ZERO) {
                    showToast(R.string.please_input_sorting_qty)
                    return@setOnClickListener
                }

                val intent = Intent()
                // The raw text is sent under "batch_sorting_qty", not the parsed number.
                intent.putExtra("batch_sorting_qty", inputQty)
                it.onConfirm(intent)

                dismissAllowingStateLoss()
            }

        }

        // Type 10 shows the shortage option and hides equal-to-quantity, preselecting shortage;
        // otherwise the reverse happens. The manual-input option stays visible in both cases.
        if (batchType == 10) {
            rootView.findViewById<TextView>(R.id.hit_str_tv).setText(R.string.batch_shortage_desc_str)
            rootView.findViewById<TextView>(R.id.fun_shortage_tv).run {
                visibility = View.VISIBLE
            }
            rootView.findViewById<TextView>(R.id.fun_equal_to_qty_tv).run {
                visibility = View.GONE
            }
            selectView(rootView.findViewById(R.id.fun_shortage_tv))
        }
        else {
            rootView.findViewById<TextView>(R.id.hit_str_tv).setText(R.string.batch_sorting_desc_str)
            rootView.findViewById<TextView>(R.id.fun_shortage_tv).run {
                visibility = View.GONE
            }
            rootView.findViewById<TextView>(R.id.fun_equal_to_qty_tv).run {
                visibility = View.VISIBLE
            }
            selectView(rootView.findViewById(R.id.fun_equal_to_qty_tv))
        }

        dialog.setContentView(rootView)

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Clears all three activated flags first so that exactly one option ends up activated. It then
     * shows the quantity row only for the manual-input option, matching the clicked view against
     * each looked-up option view.
     */
    private fun selectView(currentView: View) {
        rootView.findViewById<TextView>(R.id.fun_equal_to_qty_tv).isActivated = false
        rootView.findViewById<TextView>(R.id.fun_input_qty_tv).isActivated = false
        rootView.findViewById<TextView>(R.id.fun_shortage_tv).isActivated = false

        currentView.isActivated = true

        when (currentView) {
            rootView.findViewById<TextView>(R.id.fun_equal_to_qty_tv) -> {
                rootView.findViewById<LinearLayout>(R.id.sorting_qty_ll).run {
                    visibility = View.GONE
                }
            }

            rootView.findViewById<TextView>(R.id.fun_shortage_tv) -> {
                rootView.findViewById<LinearLayout>(R.id.sorting_qty_ll).run {
                    visibility = View.GONE
                }
            }

            rootView.findViewById<TextView>(R.id.fun_input_qty_tv) -> {
                rootView.findViewById<LinearLayout>(R.id.sorting_qty_ll).run {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setBatchType(type: Int) {
        batchType = type
    }
}
