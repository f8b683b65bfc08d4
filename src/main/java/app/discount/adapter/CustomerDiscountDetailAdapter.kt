/*
 * Binds a list of customer discount tickets to list rows, one row per ticket, showing its date,
 * activity name, discount total with the currency symbol, and ticket number. Every row's detail
 * button shares the one click listener passed in. Each button carries its ticket number as the
 * tag, so the listener can tell which ticket was chosen.
 */
package app.discount.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import app.config.CurrencyConfig
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTicketDto
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.DateUtil

/**
 * 客户优惠明细适配器
 *
 */
class CustomerDiscountDetailAdapter(
    private val activity: BaseActivity,
    private val historyTickets: List<CustomerDiscountTicketDto>,
    private val clickListener: View.OnClickListener,
) : BaseAdapter() {

    private val inflater: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = historyTickets.size

    override fun getItem(position: Int): Any = historyTickets[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when the list offers one. fillDetailData overwrites every field it
        // shows, so nothing from the earlier ticket stays on screen.
        val view = convertView ?: inflater.inflate(R.layout.adapter_customer_discount_detail, parent, false)
        fillDetailData(view, historyTickets[position])
        return view
    }

    private fun fillDetailData(convertView: View, dto: CustomerDiscountTicketDto) {
        convertView.findViewById<TextView>(R.id.date_tv).text =
            DateUtil.format(dto.datetime, "FLOW_TITLE")
        convertView.findViewById<TextView>(R.id.discount_type_tv).text =
            dto.activityName
        convertView.findViewById<TextView>(R.id.discount_money_tv).text =
            CurrencyConfig.symbol + cn.valririo.www.util.NumUtil.format(dto.discountTotalAmount)
        convertView.findViewById<TextView>(R.id.sn_tv).text = dto.ticketSn
        convertView.findViewById<Button>(R.id.detail_btn).apply {
            // The shared listener reads this tag to learn the ticket. The tag is set again on each
            // bind because rows are recycled and would otherwise keep an older ticket number.
            tag = dto.ticketSn
            setOnClickListener(clickListener)
        }
    }
}
