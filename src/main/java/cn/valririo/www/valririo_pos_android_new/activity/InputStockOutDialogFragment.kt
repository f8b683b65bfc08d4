/*
 * Shows how much of one order item is still missing after sorting and lets the user edit that
 * amount on an on-screen keyboard. Opening the dialog reads the item and the sorted quantity from
 * the arguments and shows their difference as the stock-out value. From then on, a text watcher
 * rewrites the sorted label as item quantity minus the typed value. Confirm checks the value and
 * passes both strings to the callback in an Intent, while cancel dismisses and then notifies the
 * callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.common.KeyboardForAdapterItem
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

class InputStockOutDialogFragment : BaseDialogFragment() {
    companion object

    /**
     * Rebuilt on every onCreateDialog and bound to the value field, so key presses edit value_tv
     * directly.
     */
    private var keyboard: KeyboardForAdapterItem? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The item cast is nullable, so an absent item only leaves both computed quantities null;
        // the sortValue cast is to a non-null String and throws if that argument is missing.
        val needAllocationOrderItem = requireArguments().getSerializable("item") as NeedAllocationOrderItem?
        val sortValue = requireArguments().getSerializable("sortValue") as String
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_input_stock_out_qty, null, false)

        val keyboard_ll = view.findViewById<LinearLayout>(R.id.keyboard_ll)
        val value_tv = view.findViewById<TextView>(R.id.value_tv)
        val cancel_btn = view.findViewById<Button>(R.id.cancel_btn)
        val ok_btn = view.findViewById<Button>(R.id.ok_btn)
        val sorted_qty_tv = view.findViewById<TextView>(R.id.sorted_qty_tv)
        sorted_qty_tv.text = sortValue

        // 计算出缺货量
        val stockOutQty = needAllocationOrderItem?.quantity?.subtract(NumberUtil2.parseDecimal(sortValue))
        // For example, an item quantity of 10 and a sortValue of "7" start the value field at 3.
        value_tv.text = NumberUtil2.formatQuantity(stockOutQty)

        keyboard = KeyboardForAdapterItem(activity)
        // The keyboard and the watcher are attached only while the container is empty, so a
        // container that already has a child gets neither.
        if (keyboard_ll.childCount == 0) {
            keyboard_ll.addView(keyboard!!.createKeyboardView(value_tv))

            // Added after the starting text is set, so that first value does not rewrite the
            // sorted label.
            value_tv.addTextChangedListener(QuantityTextWatcher(needAllocationOrderItem, view))
        }

        cancel_btn.setOnClickListener {
            dismiss()
            callback?.onCancel()
        }
        ok_btn.setOnClickListener {
            // The local copy allows the smart cast; with no callback, confirm does nothing and the
            // dialog stays open.
            val callback = callback
            if (callback == null) {
                return@setOnClickListener
            }

            val outStr = value_tv.text.toString()
            if (TextUtils.isEmpty(outStr)) {
                showToast(getString(R.string.please_input_first, getString(R.string.stock_out_qty_str)))
                return@setOnClickListener
            }

            val outQty = NumberUtil2.parseDecimal(outStr)
            // Only negative amounts are rejected, so zero is a valid stock-out quantity.
            if (outQty < BigDecimal.ZERO) {
                showToast(getString(R.string.stock_out_qty_need_no_null))
                return@setOnClickListener
            }

            val i = Intent()
            i.putExtra("inputValue", outStr)
            // The label is read again here because the watcher may have changed it since the
            // dialog opened.
            i.putExtra("sortValue", sorted_qty_tv.text.toString())
            callback.onConfirm(i)
            dismiss()
        }

        dialog.setContentView(view)

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Holds the dialog's root view and finds the sorted label again on every edit.
     */
    class QuantityTextWatcher internal constructor(private val needAllocationOrderItem: NeedAllocationOrderItem?, private val view: View) : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            val inputQty = NumberUtil2.parseDecimal(p0.toString())
            // With an item quantity of 10, typing 4 sets the label to 6, and typing 10 sets it to
            // 0.
            val stockOutQty = needAllocationOrderItem?.quantity?.subtract(inputQty)
            // The label changes only when the result is zero or positive. Typing more than the
            // ordered quantity leaves the previous value showing.
            if (stockOutQty != null && stockOutQty >= BigDecimal.ZERO) {
                val sorted_qty_tv = view.findViewById<TextView>(R.id.sorted_qty_tv)
                sorted_qty_tv.text = NumberUtil2.formatQuantity(stockOutQty)
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }
    }


}
