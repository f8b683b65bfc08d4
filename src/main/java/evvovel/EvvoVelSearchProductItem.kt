/*
 * Holds one product search list row: a category header, a combo, or a product.
 */
package evvovel

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkPromotionComboGroup

data class EvvoVelSearchProductItem(val categoryUid: Long, val categoryName: String, val promotionComboGroup: SdkPromotionComboGroup?, val product: Product?, val isHeader: Boolean = false)
