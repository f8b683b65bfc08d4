/*
 * Holds an optional GroupProduct together with an Int type as a Serializable value whose equality
 * comes from both fields.
 */
package evvovel.customer.ordering

import cn.valririo.www.mo.GroupProduct
import java.io.Serializable

data class EvvoVelEditCurrentPriceItem(
    val groupProduct: GroupProduct?,
    val type: Int
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 8120552475582720571L
    }
}
