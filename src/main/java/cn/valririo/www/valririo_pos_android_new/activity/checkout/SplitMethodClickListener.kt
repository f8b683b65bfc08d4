/*
 * Switches one row's split method between subtotal and units for every bill at once. It writes a
 * new splitMethod, splitSubtotal and splitQty into the item at the same position in each bill of
 * fragment.bills. Each bill's share comes from fragment.splitAmount, with scale 2 for money and 3
 * for quantities. A switch to units first checks whether averageQty comes out whole; if it does
 * not, the first bill takes all the units and the other bills take nothing. Once every bill is
 * updated, the fragment is asked to refresh the row through updateSplitItem.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.view.View
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.mo.billSplit.BillMethod
import cn.valririo.www.util.NumberFormatter
import java.math.BigDecimal

class SplitMethodClickListener(
    private val adapter: BillSplitItemAdapter,
    private val item: BillItem,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any method other than SPIT_SUBTOTAL, including TIP, switches to SPIT_SUBTOTAL's opposite
        // only when the current one is SPIT_SUBTOTAL; every other method switches to
        // SPIT_SUBTOTAL.
        var toNewMethod = if (item.splitMethod == BillMethod.SPIT_SUBTOTAL) BillMethod.SPIT_UNITS else BillMethod.SPIT_SUBTOTAL
        if (toNewMethod == BillMethod.SPIT_SUBTOTAL) {
            // The bill index is passed to splitAmount so that it can work out that bill's portion
            // of the item's subtotal and quantity.
            adapter.fragment.bills.forEachIndexed { index, bill ->
                val billItem = bill.billItems[position]
                billItem.splitMethod = toNewMethod
                billItem.splitSubtotal =
                    adapter.fragment.splitAmount(index, billItem.subtotal, 2, adapter.fragment.splitCount)
                billItem.splitQty = adapter.fragment.splitAmount(index, billItem.qty, 3, adapter.fragment.splitCount)
            }
        } else {
            // Example: 4 units over 2 bills averages to 2, a whole number, so the units are shared
            // evenly; 3 units over 2 bills averages to 1.5, so the next branch gives the first
            // bill all 3.
            if (NumberFormatter.isWholeNumber(adapter.fragment.averageQty(item.qty, adapter.fragment.splitCount))
            ) {
                adapter.fragment.bills.forEachIndexed { index, bill ->
                    val billItem = bill.billItems[position]
                    billItem.splitMethod = toNewMethod
                    billItem.splitSubtotal =
                        adapter.fragment.splitAmount(index, billItem.subtotal, 2, adapter.fragment.splitCount)
                    billItem.splitQty = adapter.fragment.splitAmount(index, billItem.qty, 3, adapter.fragment.splitCount)
                }
            } else {
                // Units can't be shared evenly: the first bill takes all of them
                adapter.fragment.bills.forEachIndexed { index, bill ->
                    val billItem = bill.billItems[position]
                    billItem.splitMethod = toNewMethod
                    if (index == 0) {
                        billItem.splitSubtotal = billItem.subtotal.add(BigDecimal.ZERO)
                        // The quantity comes from the tapped row's item, while the subtotal comes
                        // from each bill's own item at this position.
                        billItem.splitQty = item.qty.add(BigDecimal.ZERO)
                    } else {
                        billItem.splitSubtotal = BigDecimal.ZERO
                        billItem.splitQty = BigDecimal.ZERO
                    }
                }
            }
        }
        // Runs only after every bill has been updated, with the bill that this adapter shows.
        adapter.fragment.updateSplitItem(position, adapter.bill)
    }

}
