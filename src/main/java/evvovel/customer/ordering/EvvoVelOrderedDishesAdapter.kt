/*
 * Feeds an expandable list in which each key of orderMap is one group and the entries of its list
 * are that group's child rows. Groups and children are found by position only: the group position
 * picks a key in the map's iteration order, so that order must not change while the list is shown.
 * A group header shows the order time of the group's first entry, then the quantity and subtotal
 * summed over all its entries. A child row shows either one plain item or a combo header with a
 * nested list of the combo's products. Plain rows and combo product rows both build their tag text
 * with setTags.
 */
package evvovel.customer.ordering

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingOrderedDishesBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import app.config.CurrencyConfig
import java.math.BigDecimal

class EvvoVelOrderedDishesAdapter(
    val context: Context,
    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>
) :
    BaseExpandableListAdapter() {

    /**
     * No item objects are handed out, because the holders read orderMap directly by position.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    /**
     * The id is the position within the group, so two groups can share the same child ids.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    inner class ChildHolder(private val itemViewBinding: AdapterEvvovelCustomerOrderingOrderedDishesBinding) {
        fun bind(groupPosition: Int, childPosition: Int) {

            // elementAt walks the key set on every bind. For example, groupPosition 2 selects the
            // third key.
            val item = orderMap.getValue(orderMap.keys.elementAt(groupPosition))[childPosition]
            itemViewBinding.groupProductLs.let { ls ->
                item.pendingOrderItem?.let { pendingOrderItem ->
                    itemViewBinding.nameTv.text = pendingOrderItem.productName
                    itemViewBinding.qtyTv.text = "×" + NumberUtil2.formatAmount(pendingOrderItem.quantity)
                    itemViewBinding.subtotalTv.text = NumberUtil2.formatAmount(pendingOrderItem.subTotal)
                    setTags(pendingOrderItem, itemViewBinding.tagTv)
                    // A recycled view may still hold a combo's nested list, so it is hidden and
                    // its adapter is cleared.
                    ls.isVisible = false
                    ls.isVisible = false
                    ls.adapter = null
                } ?: item.comboGroupItems!!.let {
                    // The first combo entry supplies the combo's name, quantity and sell price for
                    // the row.
                    val groupProduct = it[0]
                    itemViewBinding.nameTv.text = groupProduct.promotionComboGroupName
                    itemViewBinding.qtyTv.text = "×" + NumberUtil2.formatAmount(groupProduct.promotionComboGroupQuantity)
                    itemViewBinding.subtotalTv.text = NumberUtil2.formatAmount(groupProduct.promotionComboGroupSellPrice)
                    itemViewBinding.tagTv.isVisible = false
                    ls.isVisible = true
                    // A new nested adapter is built on every bind, with one row per product in the
                    // combo.
                    ls.adapter = object : CommonAdapter<PendingOrderItem>(
                        context,
                        item.comboGroupItems,
                        R.layout.adapter_evvovel_customer_ordering_ordered_dishes_combo_product
                    ) {
                        override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
                            helper?.setText(R.id.name_tv, item.productName)
                            // Nested rows show the bare quantity, with no "×" prefix.
                            helper?.setText(R.id.qty_tv, NumberUtil2.formatAmount(item.quantity))
                            setTags(item, helper!!.getView(R.id.tag_tv) as AppCompatTextView)

                        }
                    }


                }
            }
        }
    }

    inner class GroupHolder(private val itemViewBinding: AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding) {
        fun bind(groupPosition: Int) {
            // The time comes from the order of the list's first entry, so every group's list must
            // be non-empty.
            val time = DateUtil.formatDateTime(
                DateUtil.parseDateTime(orderMap.getValue(orderMap.keys.elementAt(groupPosition))[0].order.createdDateTime),
                "onlyTime"
            )
            // Each combo counts once, by its group quantity, and its products are not counted. For
            // example, plain items of quantity 1 and 2 plus a combo with group quantity 1 sum to
            // 4.
            val itemQty: BigDecimal = orderMap.getValue(orderMap.keys.elementAt(groupPosition)).run {
                var totalQty = BigDecimal.ZERO
                for (item in this) {
                    if (item.pendingOrderItem != null) {
                        totalQty = totalQty.plus(item.pendingOrderItem.quantity)
                    } else {
                        item.comboGroupItems!!.let {
                            totalQty = totalQty.plus(it[0].promotionComboGroupQuantity)
                        }
                    }
                }
                totalQty

            }


            // Each combo adds its group sell price from the first entry. For example, plain
            // subtotals of 10.00 and 5.50 plus a combo priced 20 give 35.50.
            val subtotal = orderMap.getValue(orderMap.keys.elementAt(groupPosition)).run {
                var value = BigDecimal.ZERO
                for (item in this) {
                    if (item.pendingOrderItem != null) {
                        value = value.plus(item.pendingOrderItem.subTotal)
                    } else {
                        value = value.plus(item.comboGroupItems!![0].promotionComboGroupSellPrice)
                    }

                }
                value
            }

            itemViewBinding.timeTv.text =
                time + ResourceUtil.getStringWithArgs(
                    R.string.ordered_subtotal_info,
                    ResourceUtil.toDisplayString(itemQty)
                )
            // The amount reads as the "all" label, then the currency symbol, then the subtotal.
            itemViewBinding.amountTv.text = ResourceUtil.getStringById(R.string.all_str) + CurrencyConfig.symbol + ResourceUtil.toDisplayString(subtotal)
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size
    }

    /**
     * The cast in the reuse branch needs every child view passed back to have been built here,
     * carrying a ChildHolder tag.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ChildHolder
        if (convertView == null) {
            val itemViewBinding = AdapterEvvovelCustomerOrderingOrderedDishesBinding.inflate(LayoutInflater.from(context), parent, false)
            view = itemViewBinding.root
            holder = ChildHolder(itemViewBinding)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ChildHolder
        }
        holder.bind(groupPosition, childPosition)
        return view
    }

    override fun getGroup(groupPosition: Int): Any? {
        return null

    }

    override fun getGroupCount(): Int {
        return orderMap.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * This follows the same inflate-or-reuse pattern as getChildView, but with GroupHolder.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: GroupHolder
        if (convertView == null) {
            val itemViewBinding = AdapterEvvovelCustomerOrderingOrderedDishesTitleBinding.inflate(LayoutInflater.from(context), parent, false)
            view = itemViewBinding.root
            holder = GroupHolder(itemViewBinding)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupHolder
        }
        holder.bind(groupPosition)
        return view

    }

    /**
     * The ids come from positions, so they are not reported as stable.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    // Shows the attributes (with their price when it is not zero) and the remark, joined by "/".
    private fun setTags(pendingOrderItem: PendingOrderItem, tagTv: AppCompatTextView) {
        val tags = ArrayList<String?>()
        pendingOrderItem.let {
            val productAttributes = it.productAttributes
            if (CollectionUtil.isNotEmpty(productAttributes)) {
                for (productAttribute in productAttributes) {
                    // compareTo is used instead of equals, so a value such as "0.00" also counts
                    // as zero even though its scale differs. For example, "Large" with value 0
                    // gives "Large", while "Large" with value 2 gives "Large", a space, the symbol
                    // and "2".
                    val subBd = NumberUtil2.parseDecimal(productAttribute.attributeValue)
                    val sbSubTag = StringBuilder(32)
                    sbSubTag.append(productAttribute.attributeName)
                    if (subBd.compareTo(BigDecimal.ZERO) != 0) {
                        sbSubTag.append(" ")
                        sbSubTag.append(CurrencyConfig.symbol)
                        sbSubTag.append(productAttribute.attributeValue)
                    }
                    tags.add(sbSubTag.toString())
                }
            }
            // The remark, when present, is always added after all the attributes.
            if (!it.remark.isNullOrEmpty()) {
                tags.add(pendingOrderItem.remark)
            }
            // Each tag is followed by "/", and the last slash is then cut off. For example, tags
            // "Large" and "Spicy" give "Large/Spicy".
            if (tags.size > 0) {
                val remark = StringBuilder()

                for (tag in tags) {
                    remark.append(tag).append("/")
                }



                tagTv.text = remark.substring(0, remark.length - 1)
                tagTv.visibility = View.VISIBLE
            } else {
                // The tag view takes no space when there are neither attributes nor a remark.
                tagTv.visibility = View.GONE
            }
        }
    }
}
