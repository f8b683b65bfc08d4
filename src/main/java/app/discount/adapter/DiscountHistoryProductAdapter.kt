/*
 * Binds a ticket's line items to list rows, numbering them from 1 and showing name, quantity, unit
 * price and subtotal. Items with discount details get the main color, a discounted unit price, and
 * an extra pair of fields with the original price and subtotal. Items without discount details
 * show plain values in gray and hide that extra pair.
 */
package app.discount.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.resource.ResourceHelper
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.NumUtil
import cn.valririo.www.vo.SdkTicketAddItem
import java.math.RoundingMode

/**
 * 打折商品清单适配器
 *
 */
class DiscountHistoryProductAdapter(
    private val activity: BaseActivity,
    private val ticketItems: List<SdkTicketAddItem>
) : BaseAdapter() {

    private val inflater: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = ticketItems.size

    override fun getItem(position: Int): Any = ticketItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = ticketItems[position]
        val view = convertView
            ?: inflater.inflate(R.layout.adapter_customer_discount_history_product, parent, false)
        // position is zero-based, so the first item is shown as row 1.
        bindView(view, item, position + 1)
        return view
    }

    private fun bindView(convertView: View, item: SdkTicketAddItem, rowNumber: Int) {
        convertView.findViewById<TextView>(R.id.num_tv).text = "" + rowNumber
        convertView.findViewById<TextView>(R.id.name_tv).text = item.name
        convertView.findViewById<TextView>(R.id.qty_tv).text =
            NumUtil.format(item.quantity)
        val priceTv = convertView.findViewById<TextView>(R.id.price_tv)
        val subtotalTv = convertView.findViewById<TextView>(R.id.subtotal_tv)
        val originalPriceTv = convertView.findViewById<TextView>(R.id.original_price_tv)
        val originalSubtotalTv = convertView.findViewById<TextView>(R.id.original_subtotal_tv)
        // Both branches set colors and visibility, since a recycled row may still carry the other
        // branch's state.
        if (item.discountDetails.isNullOrEmpty()) {
            priceTv.setTextColor(ResourceHelper.getAttrColor(activity, R.attr.gray02))
            subtotalTv.setTextColor(ResourceHelper.getAttrColor(activity, R.attr.gray02))
            priceTv.text = NumUtil.format(item.sellPrice)
            subtotalTv.text =
                NumUtil.format(item.totalAmount)
            originalPriceTv.visibility = View.GONE
            originalSubtotalTv.visibility = View.GONE
        } else {
            priceTv.setTextColor(ResourceHelper.getAttrColor(activity, R.attr.mainColor))
            subtotalTv.setTextColor(ResourceHelper.getAttrColor(activity, R.attr.mainColor))
            // discount is treated as a percentage: sellPrice 12.50 times discount 80 gives
            // 1000.00, and dividing by 100 gives 10.00. The division keeps the product's scale and
            // rounds half-even.
            priceTv.text = NumUtil.format(
                item.sellPrice.multiply(item.discount)
                    .divide(NumUtil.BigDecimal_100, RoundingMode.HALF_EVEN)
            )
            // The subtotal shows totalAmount as stored and is not recomputed from the discounted
            // price.
            subtotalTv.text =
                NumUtil.format(item.totalAmount)
            originalPriceTv.text = NumUtil.format(item.sellPrice)
            // The original subtotal is price times quantity, e.g. 12.50 × 3 = 37.50.
            originalSubtotalTv.text =
                NumUtil.format(item.sellPrice.multiply(item.quantity))
            originalPriceTv.visibility = View.VISIBLE
            originalSubtotalTv.visibility = View.VISIBLE
        }
    }
}
