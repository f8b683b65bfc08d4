/*
 * Drives a quantity picker for redeeming one product. render fills the layout and makes this
 * object the click handler for add, subtract and confirm. Add and subtract then step the count by
 * one, add only while the count is below maxQty and subtract only while it is above zero. Confirm
 * passes the current count to the callback. The count lives only in this instance, and clicks
 * reach onClick only after render has run.
 */
package scanning

import android.view.View
import cn.valririo.www.valririo_pos_android_new.databinding.LayoutScanningOrderProductInfoBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.UiUtil
import app.resource.ResourceHelper
import java.math.BigDecimal

/**
 * 核销商品数量点击控制
 */
class ScanningProductClickListener(
    private val binding: LayoutScanningOrderProductInfoBinding,
    private val isCombo: Boolean,
    private val name: String,
    private val image: String?,
    private val maxQty: BigDecimal,
    private val onResultListener: (BigDecimal) -> Unit
) : View.OnClickListener {

    /**
     * The count starts at maxQty, so confirming without taps reports the full amount, for example
     * 3 when maxQty is 3.
     */
    private var curProductQty: BigDecimal = maxQty

    fun render() {
        with(binding) {
            addIv.setOnClickListener(this@ScanningProductClickListener)
            subtractIv.setOnClickListener(this@ScanningProductClickListener)
            confirmBtn.setOnClickListener(this@ScanningProductClickListener)

            // Combo items load a product image and other items a barcode image, both falling back
            // to the default product image.
            if (isCombo) {
                UiUtil.loadProductImage(productImg, image, ResourceHelper.getDefaultProductImage(false))
            } else {
                UiUtil.loadBarcodeImage(productImg, image, ResourceHelper.getDefaultProductImage(false))
            }

            productNameTv.text = name
            maxConsumeCntTv.text = "最多可核销${UiUtil.toDisplayString(maxQty)}份"

            // compareTo ignores scale, so 1.00 also counts as one; with a single unit the buttons
            // are hidden and the count stays fixed.
            if (maxQty.compareTo(BigDecimal.ONE) == 0) {
                subtractIv.visibility = View.GONE
                addIv.visibility = View.GONE
                productQtyTv.text = UiUtil.toDisplayString(curProductQty)
            } else {
                productQtyTv.text = UiUtil.toDisplayString(curProductQty)
            }
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any change.
        if (ClickGuard.isFastClick()) return

        when (v?.id) {
            R.id.add_iv -> {
                if (curProductQty < maxQty) {
                    curProductQty += BigDecimal.ONE
                    binding.productQtyTv.text = UiUtil.toDisplayString(curProductQty)
                }
            }
            R.id.subtract_iv -> {
                // The count can fall to 0, so confirm may report zero.
                if (curProductQty > BigDecimal.ZERO) {
                    curProductQty -= BigDecimal.ONE
                    binding.productQtyTv.text = UiUtil.toDisplayString(curProductQty)
                }
            }
            R.id.confirm_btn -> {
                onResultListener(curProductQty)
            }
        }
    }
}
