package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.view.View
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.math.BigDecimal

/** Takes one unit of a line split by units into this bill, from the last other unpaid bill that holds one. */
class UnitsAddClickListener(
    private val adapter: BillSplitItemAdapter,
    private val position: Int,
    private val item: BillItem
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = adapter.fragment
        val from = fragment.bills.lastOrNull {
            it !== adapter.bill && !it.isPaid && it.billItems[position].splitQty > BigDecimal.ZERO
        }
        if (from == null || item.splitQty >= item.qty) {
            fragment.showToast(R.string.bill_split_no_units)
            return
        }
        fragment.moveUnit(position, from, adapter.bill)
        fragment.updateSplitItem(position, adapter.bill)
    }
}
