/*
 * Handles a tap on the tip amount by opening a gratuity input popup. The limit is the bill's
 * amount across fragment.bills minus the tip already set. An accepted value is written straight
 * into this item's splitSubtotal.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.view.View
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickGuard
import java.math.BigDecimal

class GratuityClickListener(
    private val adapter: BillSplitItemAdapter,
    private val item: BillItem,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Does nothing when ClickGuard.isFastClick() returns true.
        if (ClickGuard.isFastClick()) return

        val tip = item.splitSubtotal
        // Example: if getAmount returns 55.00 and the current tip is 5.00, the limit is 50.00.
        val amount = adapter.bill.getAmount(adapter.fragment.bills).subtract(tip)
        val popCheckoutGratuityInput = PopCheckoutGratuityInput(amount, amount, tip, 1)
        popCheckoutGratuityInput.setCallback(object : PopCheckoutGratuityInput.Callback {
            override fun onGratuityInput(tipAmount: BigDecimal) {
                // A tip above the limit is refused with a toast and the item is left unchanged; a
                // tip equal to the limit is accepted.
                if (tipAmount.compareTo(amount) > 0) {
                    adapter.fragment.showToast(R.string.gratuity_info5)
                    return
                }
                item.splitSubtotal = tipAmount
            }
        })
        adapter.fragment.showPopup(popCheckoutGratuityInput)
    }

}
