/*
 * Shows search results as a mixed list of category header rows and product rows, picking the row
 * layout from each item's header flag. Product rows show either a promotion combo (its name and
 * combo price) or a product whose displayed price may come from a related variant row found in the
 * product table. Picture taps and row taps both go to one optional listener, with a flag telling
 * them apart. Holders are recycled, so each bind resets the visibility, images and click handlers
 * it depends on.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterEvvovelSearchHeaderItemBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterMainProductMiniPictureBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtils
import cn.valririo.www.util.loadBarcodeImage
import cn.valririo.www.util.toDisplayString
import app.config.CurrencyConfig
import app.config.RamStatic
import db.TableProduct
import app.discount.SellingManager
import app.resource.ResourceHelper
import evvovel.EvvoVelSearchProductItem

class EvvoVelSearchProductAdapter(
    context: Context,
    private val searchProductItems: List<EvvoVelSearchProductItem>,
    itemClickListener: ((item: EvvoVelSearchProductItem, isImgClick: Boolean) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gets the tapped item plus true for a picture tap or false for a row tap; it can be read from
     * outside but is only set through the constructor.
     */
    var itemClickListener = itemClickListener
        private set

    /**
     * Any item not flagged as a header gets the product type, and onCreateViewHolder inflates the
     * product layout for any type other than the header one.
     */
    private var headerViewType = 0
    private val productViewType = 1

    /**
     * The context must be an Activity, or this cast throws while the adapter is being built; the
     * size is read once and then used as every product row's height.
     */
    private val imageWidth = ResourceHelper.getDimensionPixelSize(context as Activity, R.dimen.productItemImageWidth)

    override fun getItemViewType(position: Int): Int {
        return if (searchProductItems[position].isHeader) headerViewType else productViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = searchProductItems[position]
        if (holder is ProductHeaderViewHolder) {
            holder.bind(item)
        } else if (holder is ProductViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType) {
            ProductHeaderViewHolder(AdapterEvvovelSearchHeaderItemBinding.inflate(layoutInflater, parent, false))
        } else {
            ProductViewHolder(AdapterMainProductMiniPictureBinding.inflate(layoutInflater, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return searchProductItems.size
    }

    inner class ProductHeaderViewHolder(private val binding: AdapterEvvovelSearchHeaderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: EvvoVelSearchProductItem) {
            binding.headerTv.text = item.categoryName
        }
    }

    inner class ProductViewHolder(private val binding: AdapterMainProductMiniPictureBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: EvvoVelSearchProductItem) {
            // The height is reapplied on each bind because a recycled root keeps whatever layout
            // params it had before.
            val layoutParams = binding.root.layoutParams
            layoutParams.height = imageWidth
            binding.root.layoutParams = layoutParams

            // Combo rows hide the detail icon, fall back to the default image and clear the
            // picture listener, so a holder reused from a product row stops reporting picture
            // taps; the row tap is set below for both branches.
            if (item.promotionComboGroup != null) {
                val group = item.promotionComboGroup!!
                binding.nameTv.text = group.comboName
                binding.priceEt.text = CurrencyConfig.symbol + group.comboPrice.toDisplayString()
                binding.detailIv.visibility = View.INVISIBLE
                binding.pictureIv.defaultImageResId = ResourceHelper.getDefaultProductImage(false)
                binding.pictureIv.errorImageResId = ResourceHelper.getDefaultProductImage(false)
                binding.pictureIv.setOnClickListener(null)
            } else {
                var product: Product = item.product!!
                // Looks up enabled products that share attribute5. Each match whose attribute7 is
                // "1" replaces product, so the last match wins, and each replacement takes the
                // show prices and barcode of the product it replaces.
                if (product.isHasMore && !TextUtils.isEmpty(product.sdkProduct.attribute5)) {
                    val mores = TableProduct.getInstance().listByWhere("attribute5=? AND enable=1", arrayOf(product.sdkProduct.attribute5!!))
                    for (more in mores) {
                        if ("1" == more.attribute7) {
                            product = Product(more, RamStatic.getDefaultQty(more)).apply {
                                showMinPrice = product.showMinPrice
                                showMaxPrice = product.showMaxPrice
                                showBarcode = product.showBarcode
                            }
                        }
                    }
                }

                // Picture, name and current price come from the item's own product
                val sdkProduct = item.product!!.sdkProduct
                binding.pictureIv.loadBarcodeImage(sdkProduct.barcode, ResourceHelper.getDefaultProductImage(false))

                binding.nameTv.text = SellingManager.buildProductName(sdkProduct, true)
                // Resets the icons on every bind, since the combo branch leaves the detail icon
                // invisible on a holder that may be reused here.
                binding.stockCheckIv.visibility = View.GONE
                binding.detailIv.visibility = View.VISIBLE
                // The price range comes from product, which may be the replaced variant, while the
                // name and image use the item's own product.
                var showMinPrice = product.showMinPrice
                var showMaxPrice = product.showMaxPrice
                val unitName = product.sdkProduct.baseUnitName

                // Time products always show a single price, because both ends are set to the time
                // attribute's atLeastAmount.
                if (product.sdkProduct.isTimeProduct) {
                    val timeAttribute = product.sdkProduct.timeAttribute
                    showMaxPrice = timeAttribute.atLeastAmount
                    showMinPrice = showMaxPrice
                }

                // With a min of 5, a max of 8 and unit kg, the text is the symbol, the formatted
                // 5, "~", the symbol, the formatted 8, then "/kg"; the unit suffix is left out
                // when there is no unit name.
                if (showMinPrice != showMaxPrice) {
                    val price1 = NumberUtil2.formatPrice(showMinPrice)
                    val price2 = NumberUtil2.formatPrice(showMaxPrice)
                    binding.priceEt.text = CurrencyConfig.symbol + price1 + "~" + CurrencyConfig.symbol + price2 + if (!StringUtils.isEmpty(unitName)) "/$unitName" else ""
                } else {
                    val price1 = NumberUtil2.formatPrice(showMinPrice)
                    // Only for single-price rows: if the current sale applies the current price to
                    // the item's own product, that product's sellPrice is shown in place of the
                    // min price.
                    val price2 = if (RamStatic.currentSale.applyCurrentPrice(sdkProduct)) {
                        NumberUtil2.formatPrice(sdkProduct.sellPrice)
                    } else price1
                    binding.priceEt.text = CurrencyConfig.symbol + price2 + if (!StringUtils.isEmpty(unitName)) "/$unitName" else ""
                }

                binding.pictureIv.setOnClickListener {
                    itemClickListener?.invoke(item, true)
                }
            }

            binding.root.setOnClickListener {
                itemClickListener?.invoke(item, false)
            }
        }
    }
}
