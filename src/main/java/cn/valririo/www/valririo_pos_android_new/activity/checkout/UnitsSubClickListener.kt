/*
 * Moves one unit of a line out of the bill this adapter shows and gives it to the first unpaid
 * bill found after it in the fragment's list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.view.View
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.math.BigDecimal

/** Gives one unit of a line split by units from this bill to the next other unpaid bill. */
class UnitsSubClickListener(
    private val adapter: BillSplitItemAdapter,
    private val position: Int,
    private val item: BillItem
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = adapter.fragment
        val bills = fragment.bills
        val start = bills.indexOf(adapter.bill)
        // Walks the other bills in list order, starting after this one and wrapping round. With
        // four bills and this one at index 2, the order is 3, 0, 1.
        val to = (1 until bills.size).map { bills[(start + it) % bills.size] }.firstOrNull { !it.isPaid }
        if (to == null || item.splitQty <= BigDecimal.ZERO) {
            fragment.showToast(R.string.bill_split_no_units)
            return
        }
        fragment.moveUnit(position, adapter.bill, to)
        fragment.updateSplitItem(position, adapter.bill)
    }
}
