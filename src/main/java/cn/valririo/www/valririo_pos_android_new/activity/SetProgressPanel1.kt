/*
 * Binds one product uid to a row that shows its name, sorted over total quantity and a progress
 * bar, with every value computed through SortingHelper on each bind.
 */
package cn.valririo.www.valririo_pos_android_new.activity

import android.widget.ProgressBar
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import allocation.helper.SortingHelper
import java.math.BigDecimal

class SetProgressPanel1 protected constructor() : CommonRecyclerViewAdapter<Long>(null, null, 0) {

    override fun convert(holder: ViewHolder, productUid: Long, position: Int) {
        // Merges the order items for the uid into one item, whose name is shown and whose
        // productUid is used for the totals below.
        val needAllocationOrderItemCombine: NeedAllocationOrderItem =
            SortingHelper.mergeOrderItems(productUid, null)
        holder.setText(R.id.name_tv, needAllocationOrderItemCombine.productName)
        holder.setText(R.id.qty_tv, "" + needAllocationOrderItemCombine.quantity.toString())

        val combinedProductUid: Long = needAllocationOrderItemCombine.productUid
        /**
         * 统计该商品的分拣进度
         */
        val summary: Array<BigDecimal> = SortingHelper.sumItemQuantities(combinedProductUid)
        // sumItemQuantities gives the sorted quantity first and the total second.
        val sortingQty: BigDecimal = summary[0]
        val allQty: BigDecimal = summary[1]

        // Shown as sorted over total, for example 4 / 10; showSortingPercent draws the bar from
        // the same two values.
        holder.setText(R.id.qty_tv, sortingQty.toString() + " / " + allQty)
        val progressBar: ProgressBar = holder.getView(R.id.progress_pb) as ProgressBar
        SortingHelper.showSortingPercent(progressBar, sortingQty, allQty, null)
    }
}
