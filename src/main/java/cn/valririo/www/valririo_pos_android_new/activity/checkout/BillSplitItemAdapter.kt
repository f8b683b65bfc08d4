/*
 * Binds one row of a split bill, where each row is one order item and its share in the bill this
 * adapter shows. A row is either a read-only summary or a set of controls. For an editable row,
 * convert reads the item at the same position in every bill in fragment.bills. From those bills it
 * works out how many units are still unpaid and how much subtotal is already paid. It then picks
 * controls by splitMethod and attaches click listeners that get this adapter, the row position and
 * the item. Once any bill is paid, the split method can no longer be switched.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.billSplit.Bill
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.mo.billSplit.BillMethod
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.ui.ViewIds
import cn.valririo.www.util.NumberFormatter
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal
import java.math.RoundingMode

class BillSplitItemAdapter(
    val fragment: BillSplitFragment,
    val readOnly: Boolean,
    var bill: Bill,
    context: Context,
    datas: MutableList<BillItem>,
    private val type: Int
) : CommonRecyclerViewAdapter<BillItem>(context, datas, type) {
    /**
     * Every bill in fragment.bills needs a billItems entry at this position, or the lookups below
     * throw IndexOutOfBoundsException.
     */
    override fun convert(holder: ViewHolder, value: BillItem, position: Int) {
        val splitSubtotalTv: TextView = holder.getView(ViewIds.split_subtotal_tv)
        val splitMethodTv: TextView = holder.getView(ViewIds.split_method_tv)
        val subtotalTv: TextView = holder.getView(ViewIds.subtotal_tv)
        val qtyTv: TextView = holder.getView(ViewIds.qty_tv)
        val splitQtyTv: TextView = holder.getView(ViewIds.split_qty_tv)
        val splitQtyTv2: TextView = holder.getView(ViewIds.split_qty_tv2)
        val subIv: ImageView = holder.getView(ViewIds.sub_iv)
        val addIv: ImageView = holder.getView(ViewIds.add_iv)
        val orderItemTv: TextView = holder.getView(ViewIds.order_item_tv)
        val splitQtyLl: LinearLayout = holder.getView(ViewIds.split_qty_ll)
        val splitMethodLl: LinearLayout = holder.getView(ViewIds.split_method_ll)

        // The label is the main product's name, with "-attribute6" added when that is non-empty,
        // or the group name when there is no main product; if mainProduct exists but its
        // sdkProduct is null, the label is null.
        val orderItemText = if (value.groupProduct.mainProduct != null) {
            value.groupProduct.mainProduct?.sdkProduct?.let {
                if (it.attribute6.isNullOrEmpty())
                    it.name
                else
                    it.name + "-" + it.attribute6
            }
        } else {
            value.groupProduct.groupName
        }
        orderItemTv.text = (orderItemText)
        // Read-only rows show only this bill's own share: splitQty and splitSubtotal rounded
        // HALF_UP to two places (3.455 becomes 3.46), or the tip label for a tip row.
        if (readOnly) {
            splitMethodLl.visibility = View.GONE
            splitQtyLl.visibility = View.GONE
            splitSubtotalTv.visibility = View.GONE
            splitQtyTv2.visibility = View.GONE

            qtyTv.text = NumberFormatter.format(value.splitQty)
            subtotalTv.text = value.splitSubtotal.setScale(2, RoundingMode.HALF_UP).toPlainString()
            if (value.splitMethod == BillMethod.TIP) {
                orderItemTv.text = fragment.getString(R.string.tip)
            }
            return
        }
        // These filters look only at this row's item in each bill, so a bill that splits this item
        // by subtotal is ignored here.
        val paidUnitBills =
            fragment.bills.map { it }.filter { it.isPaid && it.billItems[position].splitMethod == BillMethod.SPIT_UNITS }
        val hasPaidUnits = paidUnitBills.size > 0
        val unpaidUnitBills =
            fragment.bills.map { it }.filter { !it.isPaid && it.billItems[position].splitMethod == BillMethod.SPIT_UNITS }
        // The total includes this bill's own splitQty when this bill is unpaid.
        var unpaidSplitQty = BigDecimal.valueOf(0)
        unpaidUnitBills.forEach {
            val billItem = it.billItems[position]
            unpaidSplitQty = unpaidSplitQty.add(billItem.splitQty)
        }
        var qtyText = NumberFormatter.format(value.qty)
        // Example: 6 units split 2 per bill across three bills with one paid gives unpaid 4, shown
        // as "4/6"; with no paid units-bill, or when this bill is paid, the plain quantity "6" is
        // shown.
        if (bill.isPaid == false) {
            if (hasPaidUnits) {
                qtyText = NumberFormatter.format(unpaidSplitQty) + "/" + NumberFormatter.format(value.qty)
            }
        }

        //非平均分时已经支付的份数
        val paidSubtotalBills =
            fragment.bills.map { it }.filter { it.isPaid && it.billItems[position].splitMethod == BillMethod.SPIT_SUBTOTAL }
        var paidSplitSubtotal = BigDecimal.valueOf(0)
        paidSubtotalBills.forEach {
            val billItem = it.billItems[position]
            paidSplitSubtotal = paidSplitSubtotal.add(billItem.splitSubtotal)
        }
        val subtotal = value.subtotal.setScale(2, RoundingMode.HALF_UP).toPlainString()
        // Example: subtotal 30.00 with 10.00 paid gives "20.00\n/30.00"; the gray span starts at
        // the length of "20.00", so it covers the newline, the slash and the full subtotal.
        if (bill.isPaid == false && paidSplitSubtotal > BigDecimal.ZERO) {
            val splitSubtotal = value.subtotal.subtract(paidSplitSubtotal).setScale(2, RoundingMode.HALF_UP).toPlainString()
            val subtotalSpan = "$splitSubtotal" + "\n" + "/" + subtotal
            val splitMethodString = SpannableString(subtotalSpan)
            splitMethodString.setSpan(
                ForegroundColorSpan(fragment.resources.getColor(R.color.gray03)),
                splitSubtotal.length,
                subtotalSpan.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            subtotalTv.text = splitMethodString
        } else {
            subtotalTv.text = subtotal
        }
        qtyTv.text = qtyText
        splitQtyTv.text = NumberFormatter.format(value.splitQty)
        splitQtyTv2.text = NumberFormatter.format(value.splitQty)
        splitSubtotalTv.text = value.splitSubtotal.setScale(2, RoundingMode.HALF_UP).toPlainString()

        //设置应用不同按钮
        if (value.splitMethod == BillMethod.SPIT_SUBTOTAL) {
            // A subtotal split has no unit stepper, so the second quantity view shows "--" in its
            // place.
            splitQtyLl.visibility = View.GONE
            splitQtyTv2.visibility = View.VISIBLE
            splitQtyTv2.text = "--"
            splitMethodTv.text = fragment.getString(R.string.split_method_subtotal)
            // The background marks the amount as editable only while this bill is unpaid.
            splitSubtotalTv.setBackgroundResource(if (bill.isPaid) R.drawable.transparent_bg else R.drawable.bill_qty_shap)
            // Set after the listener, which makes the view clickable again.
            splitSubtotalTv.setOnClickListener(SubtotalClickListener(this, position, splitSubtotalTv, value))
            splitSubtotalTv.isClickable = !bill.isPaid
        } else if (value.splitMethod == BillMethod.SPIT_UNITS) {
            // An unpaid bill shows the +/- stepper, and a paid bill shows only the fixed quantity
            // text.
            splitQtyLl.visibility = if (bill.isPaid) View.GONE else View.VISIBLE
            splitQtyTv2.visibility = if (bill.isPaid) View.VISIBLE else View.GONE
            splitMethodTv.text = fragment.getString(R.string.split_method_units)
            splitSubtotalTv.setBackgroundResource(R.drawable.transparent_bg)
            splitSubtotalTv.isClickable = false
            subIv.setOnClickListener(UnitsSubClickListener(this, position, value))
            addIv.setOnClickListener(UnitsAddClickListener(this, position, value))
        } else if (value.splitMethod == BillMethod.TIP) {
            // INVISIBLE, unlike GONE, keeps these views' space in the layout, so the tip amounts
            // stay where the other rows' amounts are.
            splitMethodLl.visibility = View.INVISIBLE
            qtyTv.visibility = View.INVISIBLE
            splitQtyLl.visibility = View.INVISIBLE
            splitQtyTv2.visibility = View.GONE
            subtotalTv.visibility = View.VISIBLE
            splitSubtotalTv.visibility = View.VISIBLE
            orderItemTv.text = fragment.getString(R.string.tip)
            // Tip amounts go through NumberFormatter rather than the two-place HALF_UP rounding
            // used for the other rows.
            subtotalTv.text = NumberFormatter.format(value.subtotal)
            splitSubtotalTv.text = NumberFormatter.format(value.splitSubtotal)
            splitSubtotalTv.setBackgroundResource(if (bill.isPaid) R.drawable.transparent_bg else R.drawable.bill_qty_shap)
            splitSubtotalTv.setOnClickListener(GratuityClickListener(this, value, position))
            splitSubtotalTv.isClickable = !bill.isPaid
        }

        // Once any bill is paid the split method can no longer be changed
        if (fragment.bills.any { it.isPaid }) {
            splitMethodTv.isEnabled = false
            // Removes the view's compound drawables, so no icon is shown while switching is
            // disabled.
            splitMethodTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            splitMethodTv.isEnabled = true
            // The listener is attached only in this branch, so it is set only while every bill is
            // unpaid.
            splitMethodTv.setOnClickListener(SplitMethodClickListener(this, value, position))
        }
    }
}
