package cn.valririo.www.util

import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal

/** The view helpers that the scanning screens call by this name: the product picture and the quantity text. */
object UiUtil {
    fun loadProductImage(view: NetworkImageView, path: String?, drawableId: Int) = view.loadProductImage(path, drawableId)

    fun loadBarcodeImage(view: NetworkImageView, barcode: String?, drawableId: Int) = view.loadBarcodeImage(barcode, drawableId)

    fun toDisplayString(value: BigDecimal): String = NumberFormatUtil.toDisplayString(value)
}
