/*
 * Binds StockCost entries into an editable DIY list cell. The delete, add and quantity views are
 * registered for child clicks, so the host can change a row's quantity. The quantity is blank when
 * null. The name is built by SellingManager from the product found by productUid, and is only set
 * when that product exists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import app.db.ProductDao
import app.discount.SellingManager
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.ui.ViewIds
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StockCost

class BouquetMakingStockDiyAdapter : QuickAdapter<StockCost, QuickViewHolder>(R.layout.adapter_bouquet_making_stock_diy) {

    init {
        addChildClickViewIds(ViewIds.ivDel, ViewIds.ivAdd, ViewIds.tvNumber)
    }

    override fun convert(holder: QuickViewHolder, item: StockCost) {
        holder.setText(ViewIds.tvNumber, if (item.productUnitQuantity != null) NumberUtil2.formatNumber(item.productUnitQuantity) else "")

        val table = ProductDao.getInstance()
        val product = table.findByUid(item.productUid)

        product?.let {
            holder.setText(ViewIds.tvProductName, SellingManager.buildProductName(product, true))
        }
    }
}
