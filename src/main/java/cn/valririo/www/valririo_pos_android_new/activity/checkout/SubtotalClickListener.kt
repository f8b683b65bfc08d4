/*
 * Handles a tap on a bill item's subtotal. It opens a decimal-number dialog filled with the shown
 * value and checks the entry against the part of the line still open. It then sets the entry on
 * this bill, spreads the rest over the other unpaid bills with fragment.splitAmount, and asks the
 * fragment to redraw the row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.AlertDialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.util.NumberFormatter
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.math.BigDecimal

/**
 * Types this bill's share of a line split by subtotal. The rest of the line, less what paid bills
 * took, is shared evenly over the other unpaid bills.
 */
class SubtotalClickListener(
    private val adapter: BillSplitItemAdapter,
    private val position: Int,
    private val textView: TextView,
    private val item: BillItem
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = adapter.fragment
        val input = EditText(view.context)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        input.setText(textView.text)
        AlertDialog.Builder(view.context)
            .setTitle(R.string.split_method_subtotal)
            .setView(input)
            .setNegativeButton(R.string.comm_cancel, null)
            .setPositiveButton(R.string.comm_confirm) { _, _ ->
                val value = NumberFormatter.parse(input.text.toString())
                val others = fragment.bills.filter { it !== adapter.bill && !it.isPaid }
                // The same position indexes every bill's items. Example: a line subtotal of 30
                // with 10 taken by a paid bill leaves 20 open.
                val open = item.subtotal.subtract(fragment.bills.filter { it.isPaid }
                    .fold(BigDecimal.ZERO) { sum, bill -> sum.add(bill.billItems[position].splitSubtotal) })
                // When no other unpaid bill is left, the entry must equal the open amount, since
                // nothing else could take the rest.
                if (value.signum() < 0 || value > open || (others.isEmpty() && value.compareTo(open) != 0)) {
                    fragment.showToast(R.string.bill_split_subtotal_too_large)
                    return@setPositiveButton
                }
                item.splitSubtotal = value
                // Example: 20 open and 8 typed with two other unpaid bills. splitAmount then
                // shares the remaining 12 over 2 to two places.
                others.forEachIndexed { index, bill ->
                    bill.billItems[position].splitSubtotal =
                        fragment.splitAmount(index, open.subtract(value), 2, others.size)
                }
                fragment.updateSplitItem(position, adapter.bill)
            }
            .show()
    }
}
