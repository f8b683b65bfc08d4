/*
 * Binds one product row from a database cursor into a bouquet-making list cell. It reads the
 * product at the cursor's current position and fills in the name, stock, price and unit text. It
 * then loads a cover image over the network, or falls back to a default picture. Taps on the two
 * mode views are registered as child clicks, so the host can tell which mode was chosen on which
 * row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter

import android.database.Cursor
import app.config.CurrencyConfig
import cn.valririo.www.util.ConfigUtil
import app.db.ProductDao
import app.db.ProductImageDao
import app.discount.SellingManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.sorting.R
import app.ui.ViewIds
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickCursorAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.ImagePathUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtils
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import app.http.ApiConfig
import app.resource.ResourceHelper

class BouquetMakingAdapter(cursor: Cursor) : QuickCursorAdapter<QuickViewHolder>(R.layout.adapter_bouquet_making, cursor) {

    /**
     * One DAO instance is shared by every convert call instead of being fetched per row.
     */
    private val productTable = ProductDao.getInstance()

    init {
        // Registering these ids lets taps on the standard and DIY mode views be reported
        // separately from a tap on the whole row.
        addChildClickViewIds(ViewIds.tvModeStandard, ViewIds.tvModeDiy)
    }

    override fun convert(holder: QuickViewHolder, item: Cursor) {
        // Reads from the adapter's own cursor, which must already be positioned on the row being
        // bound.
        val product = productTable.readProduct(getCursor())
        val sdkProduct = product.sdkProduct

        holder.setText(ViewIds.tvName, SellingManager.buildProductName(sdkProduct, true))
        holder.setText(ViewIds.tvNumber, NumberUtil2.formatNumber(sdkProduct.stock))

        val minPrice = product.showMinPrice
        val maxPrice = product.showMaxPrice

        // With the sell-price-2 setting on, the price shown is sellPrice2. Otherwise it is
        // showMinPrice. Either way the currency symbol is prefixed to the formatted number.
        if (ConfigUtil.useSellPrice2()) {
            val priceStr = NumberUtil2.formatNumber(sdkProduct.sellPrice2)
            holder.setText(ViewIds.tvPrice, CurrencyConfig.symbol + priceStr)
        } else {
            val priceStr = NumberUtil2.formatNumber(minPrice)
            holder.setText(ViewIds.tvPrice, CurrencyConfig.symbol + priceStr)
        }

        val name = sdkProduct.baseUnitName
        // A unit name such as "bunch" shows as "/bunch" after the price, and an empty name leaves
        // the suffix blank.
        holder.setText(ViewIds.tvUnitName, if (StringUtils.isNotEmpty(name)) "/$name" else "")

        // Only images for this barcode that are flagged isCover "1" are considered. The loop keeps
        // the last one with a non-empty path, rewriting that object's path through ImagePathUtils
        // before it is used.
        val ppis = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
        var cover: SdkProductImage? = null

        if (ppis.size > 0) {
            for (pi in ppis) {
                if (pi.path != null && pi.path != "") {
                    cover = pi
                    cover?.path = ImagePathUtils.convertPath(cover?.path)
                }
            }
        }

        // The stored path is relative and is joined to the image base URL. Without a cover, the
        // default resource is set and the URL is cleared, so a recycled view does not keep showing
        // the previous row's picture.
        if (cover != null && cover?.path != null) {
            val mCoverPath = ApiConfig.getImageBaseUrl() + cover?.path
            (holder.getView(ViewIds.ivPicture) as NetworkImageView).setImageUrl(mCoverPath, ManagerApp.getImageLoader())
        } else {
            (holder.getView(ViewIds.ivPicture) as NetworkImageView).setDefaultImageResId(ResourceHelper.getDefaultProductImage(false));
            (holder.getView(ViewIds.ivPicture) as NetworkImageView).setImageUrl(null, ManagerApp.getImageLoader())
        }
    }
}
