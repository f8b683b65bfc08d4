/*
 * Lists the products of a standing package order: name with its display attribute, quantity, unit
 * price, subtotal, tag chips and remark. One position can be marked as selected, and that row is
 * drawn activated. Row taps and quantity-icon taps go to separate position callbacks that the
 * caller sets after construction. Both drop rapid repeat taps, and the quantity tap is also
 * ignored while a recalculation is pending.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterRemarkTagBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterStandPackageSaleListBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.getStringById
import cn.valririo.www.util.toDisplayString
import app.discount.SellingManager
import java.math.BigDecimal

class EvvoVelStandPackageOrderProductAdapter(
    private val context: Context,
    private val saleProducts: List<Product>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no row is highlighted. setSelectedPosition only stores the value and notifies
     * nothing, so the caller must refresh rows for the highlight to move.
     */
    private var selectedPosition = -1

    /**
     * Until a setter is called these stay null and taps do nothing; each one gets the position
     * captured when the row was bound.
     */
    private var onQtyClickListener: ((Int) -> Unit)? = null
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnQtyClickListener(listener: (Int) -> Unit) {
        this.onQtyClickListener = listener
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.onItemClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bind(saleProducts[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterStandPackageSaleListBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getItemCount(): Int = saleProducts.size

    inner class ViewHolder(private val itemViewBinding: AdapterStandPackageSaleListBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {

        /**
         * Tag chips are rebuilt from scratch each time because a recycled row still holds the
         * previous product's chips. A tag named Sugar with value 0.5 and selectedQty 2 reads
         * "Sugar(" plus the formatted 0.5 plus ")X2"; with a qty of 1 the "X" part is left out.
         */
        private fun bindTags(mainProduct: Product) {
            val tags = mainProduct.tags
            if (tags.isNullOrEmpty()) {
                itemViewBinding.pluTagPl.visibility = View.GONE
            } else {
                itemViewBinding.pluTagPl.visibility = View.VISIBLE
                itemViewBinding.pluTagPl.removeAllViews()
                for (attri in mainProduct.tags) {
                    val stringBuilder = StringBuilder(20)
                    val v = NumberUtil2.parseDecimal(attri.attributeValue)
                    stringBuilder.append(attri.attributeName + "(${NumberUtil2.formatDecimal(v)})")
                    if (attri.selectedQty > 1) {
                        stringBuilder.append("X")
                        stringBuilder.append(attri.selectedQty)
                    }

                    val tagItemBinding = AdapterRemarkTagBinding.inflate(LayoutInflater.from(context))
                    tagItemBinding.tagTv.text = stringBuilder.toString()
                    itemViewBinding.pluTagPl.addView(tagItemBinding.root)
                }
            }
        }

        fun bind(mainProduct: Product, position: Int) {
            itemViewBinding.root.apply {
                // Set on every bind, so a recycled row loses a stale highlight when its position
                // is not the selected one.
                isActivated = (position == selectedPosition)
            }
            val attrName = SellingManager.getDisplayNameSimple(mainProduct.sdkProduct)
            // A product named Latte with display name Large shows "Latte-Large"; the "-" is added
            // only when the display name is not empty.
            val stringBuilder: java.lang.StringBuilder = StringBuilder(mainProduct.sdkProduct.name)
            if (!TextUtils.isEmpty(attrName)) {
                stringBuilder.append("-").append(attrName)
            }
            itemViewBinding.nameTv.text = stringBuilder.toString()

            itemViewBinding.qtyTv.text = mainProduct.qty.toDisplayString()
            itemViewBinding.sellPriceTv.text = mainProduct.sdkProduct.sellPrice.toDisplayString()
            itemViewBinding.subtotalTv.text = mainProduct.amount.toDisplayString()
            // Above one unit the icon shows a minus; at one or less it shows a clear icon. Only
            // the icon changes, and the callback below gets the same position either way.
            if (mainProduct.qty > BigDecimal.ONE) {
                itemViewBinding.qtyActionIv.setImageResource(R.drawable.ic_qty_cut_f16)
            } else {
                itemViewBinding.qtyActionIv.setImageResource(R.drawable.ic_text_clear_f16)
            }
            bindTags(mainProduct)

            // The remark line is hidden when the product has no remarks, and otherwise shown with
            // the remark label in front.
            if (mainProduct.remarks.isNullOrEmpty()) {
                itemViewBinding.remarkTv.visibility = View.GONE
            } else {
                itemViewBinding.remarkTv.visibility = View.VISIBLE
                itemViewBinding.remarkTv.text = getStringById(R.string.self_order_remark) + mainProduct.remarks
            }

            itemViewBinding.root.setOnClickListener {
                // Rapid repeat taps are dropped before the row callback runs.
                if (ClickUtil.isFastClick()) {
                    return@setOnClickListener
                }

                onItemClickListener?.invoke(position)
            }

            itemViewBinding.qtyActionIv.setOnClickListener {
                // Taps are also ignored while SellingManager.delayRecalculating is set, so
                // quantity changes are held back until that flag clears.
                if (ClickUtil.isFastClick() || SellingManager.delayRecalculating) {
                    return@setOnClickListener
                }

                onQtyClickListener?.invoke(position)
            }
        }
    }
}
