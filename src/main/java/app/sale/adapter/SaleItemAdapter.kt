/*
 * Shows the products of the current sale in a list. Each row gives name, price, quantity and
 * subtotal, and a delete icon reports the row's position to a SaleItemActionListener. The adapter
 * copies RamStatic.currentSale.groupProducts once when it is built, and getView binds rows through
 * an ItemViewHolder kept in each view's tag. The listener can be set or replaced at any time,
 * since each click reads it when it fires.
 */
package app.sale.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.config.RamStatic
import app.sale2.SaleItemActionListener
import app.ui.ViewIds
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.hardware.printer.oject.BusinessUtils
import cn.valririo.www.util.NumberUtil2
import java.util.concurrent.CopyOnWriteArrayList

class SaleItemAdapter(private val context: Context) : BaseAdapter() {
    /**
     * Snapshot of the sale's products taken in init; nothing here changes it later, so later
     * changes to the sale are not shown by this adapter.
     */
    private val groupProducts: CopyOnWriteArrayList<cn.valririo.www.mo.GroupProduct> = CopyOnWriteArrayList()
    private var actionListener: SaleItemActionListener? = null

    fun setActionListener(listener: SaleItemActionListener?) {
        this.actionListener = listener
    }

    init {
        groupProducts.addAll(RamStatic.currentSale.groupProducts)
    }

    override fun getCount(): Int = groupProducts.size
    override fun getItem(position: Int): Any = groupProducts[position]
    /**
     * Ids are positions, so they are not stable if the list order changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val product = groupProducts[position]
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.adapter_key_scale_sale_product, parent, false)
        // A recycled view carries its holder in the tag; a newly inflated view gets a new holder.
        val holder = view.tag as ItemViewHolder? ?: ItemViewHolder(view)

        // Binding is skipped when the holder already shows a product that equals this one;
        // otherwise every field is rebound and the holder is stored in the tag.
        if (holder.groupProduct == null || holder.groupProduct!! != product) {
            holder.bind(product, position)
            view.tag = holder
        }

        return view
    }

    inner class ItemViewHolder(private val itemView: View) {
        var groupProduct: cn.valririo.www.mo.GroupProduct? = null
            private set

        fun bind(groupProduct: cn.valririo.www.mo.GroupProduct, position: Int) {
            this.groupProduct = groupProduct
            val product = groupProduct.mainProduct
            val sdkProduct = product.sdkProduct

            // The click handler keeps the position given at bind time and reads actionListener
            // when clicked.
            itemView.findViewById<AppCompatImageView>(ViewIds.del_iv).setOnClickListener {
                actionListener?.onItemDel(position)
            }

            // 设置商品名称
            itemView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = sdkProduct.name

            // 设置价格
            if (product.manualDiscount != null) {
                // A manual discount scales the shown price: sellPrice times manualDiscount,
                // divided by NumberUtil2.DIVISOR.
                itemView.findViewById<AppCompatTextView>(ViewIds.price_tv).text =
                    BusinessUtils.toDisplayString(
                        sdkProduct.sellPrice.multiply(product.manualDiscount).divide(NumberUtil2.DIVISOR)
                    )
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.price_tv).text = BusinessUtils.toDisplayString(sdkProduct.sellPrice)
            }

            // 设置数量
            if (sdkProduct.isWeighting()) {
                // Weighed products show a formatted weight; all others go through formatQty.
                itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).text = NumberUtil2.formatWeight(product.qty)
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.qty_tv).text =
                    NumberUtil2.formatQty(product.qty, "0", 3)
            }
            // 设置小计金额
            if (product.amount != null) {
                // A stored amount takes precedence. Without one, the subtotal is qty times the
                // displayed price, with any manual discount applied.
                itemView.findViewById<AppCompatTextView>(ViewIds.subtotal_tv).text =
                    BusinessUtils.toDisplayString(product.amount)
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.subtotal_tv).text =
                    BusinessUtils.toDisplayString(
                        product.qty.multiply(
                            if (product.manualDiscount != null)
                                product.sdkProduct.sellPrice.multiply(product.manualDiscount).divide(NumberUtil2.DIVISOR)
                            else
                                product.sdkProduct.sellPrice
                        )
                    )
            }
        }
    }

}
