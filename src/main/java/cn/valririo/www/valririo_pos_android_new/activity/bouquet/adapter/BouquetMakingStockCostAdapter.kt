/*
 * Binds StockCost entries into a read-only list cell. The unit quantity is formatted, or left
 * blank when it is null. The product name is found by productUid through ProductDao, and when no
 * product matches, the name view is not set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import app.db.ProductDao
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.ui.ViewIds
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StockCost

class BouquetMakingStockCostAdapter : QuickAdapter<StockCost, QuickViewHolder>(R.layout.adapter_bouquet_making_standard) {

    override fun convert(holder: QuickViewHolder, item: StockCost) {
        holder.setText(ViewIds.tvNumber, if (item.productUnitQuantity != null) NumberUtil2.formatNumber(item.productUnitQuantity) else "")

        val table = ProductDao.getInstance()
        val product = table.findByUid(item.productUid)

        product?.let {
            holder.setText(ViewIds.tvProductName, product!!.name)
        }
    }
}
