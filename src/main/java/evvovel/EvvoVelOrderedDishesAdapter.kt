/*
 * Shows orders in an expandable list, one group per map key and one child row per entry in that
 * key's list. Every lookup turns a group position into the key at that place in the map's
 * iteration order. Each group header adds up the time, quantity and price of its entries. Each
 * child row shows either a single dish or a combo, and a combo gets a nested list of its items.
 * Inflated views keep their holder in the view tag, so recycled views skip inflation but are still
 * bound again on every call.
 */
package evvovel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelOrderedDishesItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelOrderedDishesTitleBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterRemarkTagBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.CommonUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.TicketItemStandardPackage
import app.config.CurrencyConfig
import app.config.RamStatic
import app.resource.ResourceHelper
import java.math.BigDecimal

class EvvoVelOrderedDishesAdapter(
    val context: Context,
    val orderMap: Map<String, List<EvvoVelGroupOrderItem>>,
) : BaseExpandableListAdapter() {
    /**
     * Each map key is one group, so the group count is the number of keys.
     */
    override fun getGroupCount(): Int = orderMap.size

    /**
     * elementAt walks the key set in iteration order, so groupPosition 2 resolves to the third
     * key. getValue cannot miss here because the key comes from the same map.
     */
    override fun getChildrenCount(groupPosition: Int): Int = orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size

    override fun getGroup(groupPosition: Int): Any = orderMap.getValue(orderMap.keys.elementAt(groupPosition)).size

    override fun getChild(groupPosition: Int, childPosition: Int): Any? = null

    /**
     * Ids are the positions themselves, so an id only stays stable while the map's key order stays
     * the same.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = true

    /**
     * A new header is inflated only when there is no view to recycle, and its holder is stored in
     * the tag. Binding runs on both paths, so a reused view gets the data of its new position.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: GroupHolder
        if (convertView == null) {
            val itemBinding = AdapterEvvovelOrderedDishesTitleBinding.inflate(LayoutInflater.from(context))
            itemView = itemBinding.root
            holder = GroupHolder(itemBinding)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = convertView.tag as GroupHolder
        }
        holder.bind(groupPosition)
        return itemView
    }

    /**
     * Child rows follow the same rule: inflate and tag on first use, reuse the tagged holder
     * afterwards, and always bind.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: ChildHolder
        if (convertView == null) {
            val itemBinding = AdapterEvvovelOrderedDishesItemBinding.inflate(LayoutInflater.from(context))
            itemView = itemBinding.root
            holder = ChildHolder(itemBinding)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = convertView.tag as ChildHolder
        }
        holder.bind(groupPosition, childPosition)
        return itemView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    inner class GroupHolder(private val groupViewBinding: AdapterEvvovelOrderedDishesTitleBinding) {
        fun bind(groupPosition: Int) {
            val groupOrder = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            // The header time comes from the first entry's pending order, so the group list must
            // not be empty or indexing [0] throws.
            val createTimeString = DateUtil.formatDate(DateUtil.parseDateTime(groupOrder[0].pendingOrder.createdDateTime), "onlyTime")
            var quantity = BigDecimal.ZERO
            var price = BigDecimal.ZERO
            // Single dishes add their subtotal; combos add every item's quantity but the package price only once
            groupOrder.forEach {
                if (it.pendingOrderItem != null) {
                    quantity = quantity.add(it.pendingOrderItem.quantity)
                    price = price.add(it.pendingOrderItem.subTotal)
                } else if (!it.pendingOrderItems.isNullOrEmpty()) {
                    it.pendingOrderItems.forEach { pendingOrderItem ->
                        quantity = quantity.add(pendingOrderItem.quantity)
                    }
                    // A combo's price is read from its first item only. The standard package price
                    // is used when that JSON exists, otherwise the combo group system price.
                    // Example: a combo of three items with quantity 1 each and a package price of
                    // 20 adds 3 to the quantity and 20 to the price.
                    val item = it.pendingOrderItems[0]
                    if (!item.standardPackage.isNullOrEmpty()) {
                        val bo: TicketItemStandardPackage = GsonUtil.getInstance().fromJson(item.standardPackage, TicketItemStandardPackage::class.java)
                        price = price.add(bo.price)
                    } else {
                        price = price.add(item.promotionComboGroupSystemPrice)
                    }
                }
            }
            // The title formats the time and the summed quantity, and the total line joins the
            // "all" string, the currency symbol and the summed price.
            groupViewBinding.infoTv.text = CommonUtil.getStringWithArgs(R.string.chinese_food_ordered_dishes_title, createTimeString, CommonUtil.toDisplayString(quantity))
            groupViewBinding.totalAmountTv.text = CommonUtil.getStringById(R.string.str_all) + CurrencyConfig.symbol + CommonUtil.toDisplayString(price)
        }
    }

    inner class ChildHolder(private val childViewBinding: AdapterEvvovelOrderedDishesItemBinding) {
        /**
         * Each product attribute becomes one tag made of its name, followed by a space, the
         * currency symbol and the displayed discount price when that price is nonzero. A null
         * discount price counts as zero, so it shows the name alone.
         */
        private fun bindPluTags(pendingOrderItem: PendingOrderItem, pl: PredicateLayout) {
            if (ListUtil.isNotEmpty(pendingOrderItem.productAttributes)) {
                val pluTags = mutableListOf<String>()
                pendingOrderItem.productAttributes.forEach {
                    val attributePrice = it.discountPrice ?: BigDecimal.ZERO
                    val sb = StringBuilder(32).apply {
                        append(it.attributeName)
                        if (attributePrice.compareTo(BigDecimal.ZERO) != 0) {
                            append(" ")
                            append(CurrencyConfig.symbol)
                            append(CommonUtil.toDisplayString(it.discountPrice))
                        }
                    }
                    pluTags.add(sb.toString())
                }
                pl.visibility = View.VISIBLE
                // The layout may be recycled and still hold tags from an earlier item, so it is
                // cleared before the new tags are added.
                pl.removeAllViews()
                pluTags.forEach {
                    val itemBinding = AdapterRemarkTagBinding.inflate(LayoutInflater.from(context))
                    val itemView = itemBinding.root
                    itemBinding.tagTv.text = it
                    pl.addView(itemView)
                }
            } else {
                // Items with no attributes hide the tag layout completely.
                pl.visibility = View.GONE
            }
        }

        fun bind(groupPosition: Int, childPosition: Int) {
            val groupOrder = orderMap.getValue(orderMap.keys.elementAt(groupPosition))
            val order = groupOrder[childPosition]
            // A single dish shows its own name, sell price, quantity, barcode image and attribute
            // tags, and hides the nested combo list.
            if (order.pendingOrderItem != null) {
                val item = order.pendingOrderItem
                childViewBinding.nameTv.text = item.productName
                childViewBinding.priceTv.text = CurrencyConfig.symbol + CommonUtil.toDisplayString(item.sellPrice)
                childViewBinding.qtyTv.text = CommonUtil.toDisplayString(item.quantity)
                CommonUtil.loadBarcodeImage(childViewBinding.pictureIv, item.barcode, ResourceHelper.getDefaultProductImage(false))
                bindPluTags(item, childViewBinding.pluTagPl)
                childViewBinding.groupProductLs.visibility = View.GONE
            } else {
                // With no single item, the entry is treated as a combo, so pendingOrderItems must
                // be non-null and non-empty here.
                val pendingItems = order.pendingOrderItems!!
                val item = pendingItems[0]
                // Without a standard package, the row uses the promotion combo group fields. Its
                // image path comes from the combo group with the matching uid in RamStatic, and
                // the default combo image is used when none matches.
                if (item.standardPackage.isNullOrEmpty()) {
                    childViewBinding.nameTv.text = item.promotionComboGroupName
                    childViewBinding.priceTv.text = CurrencyConfig.symbol + CommonUtil.toDisplayString(item.promotionComboGroupSellPrice)
                    childViewBinding.qtyTv.text = CommonUtil.toDisplayString(item.promotionComboGroupQuantity)
                    val group = RamStatic.sellingMrg.showComboGroups.find { it.uid == item.promotionComboGroupUid }
                    CommonUtil.loadProductImage(childViewBinding.pictureIv, group?.defaultImagePath, ResourceHelper.getDefaultComboImage(false))
                } else {
                    // A standard package is read from the first item's JSON for its name, sell
                    // price and quantity. The image is always the default combo image.
                    val tisp = GsonUtil.getInstance().fromJson(item.standardPackage, TicketItemStandardPackage::class.java)
                    childViewBinding.nameTv.text = tisp.name
                    childViewBinding.priceTv.text = CommonUtil.toDisplayString(tisp.sellPrice)
                    childViewBinding.qtyTv.text = CommonUtil.toDisplayString(tisp.qty)
                    CommonUtil.loadProductImage(childViewBinding.pictureIv, null, ResourceHelper.getDefaultComboImage(false))
                }
                // Combo rows move the attribute tags into the nested list, one line per combo item
                // showing "×" plus its quantity and that item's own tags.
                childViewBinding.pluTagPl.visibility = View.GONE
                childViewBinding.groupProductLs.visibility = View.VISIBLE
                childViewBinding.groupProductLs.adapter = object : CommonAdapter<PendingOrderItem>(
                    context,
                    order.pendingOrderItems,
                    R.layout.adapter_evvovel_ordered_dishes_combo_item,
                ) {
                    override fun convert(helper: ViewHolder?, item: PendingOrderItem, position: Int) {
                        helper?.setText(R.id.name_tv, item.productName)
                        helper?.setText(R.id.qty_tv, "×" + CommonUtil.toDisplayString(item.quantity))
                        bindPluTags(item, helper!!.getView(R.id.plu_tag_pl) as PredicateLayout)
                    }
                }
            }
        }
    }
}
