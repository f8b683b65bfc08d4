package app.sale

import cn.valririo.www.otto.data.CDGroupProduct
import app.config.RamStatic

class LastAddedProductMatcher {
    companion object {
        // Index of the last group product whose main product is the last added one,
        // the last index if none is, -1 for an empty list
        fun indexOfLastAddedProduct(cdGroupProducts: List<CDGroupProduct>?): Int {
            if (cdGroupProducts.isNullOrEmpty()) return -1
            var index = -1
            // Starting at the final index means a list with no id match, or no last added product
            // at all, yields the last entry.
            var lastIndex = cdGroupProducts.size - 1
            if (RamStatic.currentSale.lastChangedProduct != null) {
                cdGroupProducts.forEachIndexed { i, groupProduct ->
                    val mainProduct = groupProduct.mainCDProduct ?: return@forEachIndexed
                    if (mainProduct.id == RamStatic.currentSale.lastChangedProduct!!.sdkProduct.uid) {
                        // Both branches leave the result equal to i, so the latest entry matching
                        // the id wins whatever its quantity.
                        if (mainProduct.quantity == RamStatic.currentSale.lastChangedProduct!!.qty) {
                            lastIndex = i
                        } else {
                            lastIndex = -1
                            index = i
                        }
                    }
                }
            }
            return if (lastIndex != -1) lastIndex else index
        }
    }
}
