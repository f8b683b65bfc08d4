package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import cn.valririo.www.mo.Product

/**
 * The counted quantity of a product in a zeroing stock check (the products left uncounted go to
 * zero when the check is submitted): the count is taken as in [PopCheckInputFragment] and goes into
 * the check list at its position (-1: a new line).
 */
class PopCheckZeroInputFragment : PopCheckInputFragment() {

    companion object {
        fun newInstance(product: Product, position: Int): PopCheckZeroInputFragment {
            val fragment = PopCheckZeroInputFragment()
            val args = Bundle()
            args.putSerializable("product", product)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }
}
