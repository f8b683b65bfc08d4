/*
 * Builds a multiple-choice list of the sale's combo products, narrowed to the group's categories.
 * On OK it adds each checked product to the current sale, but only when the number checked is
 * within the pick range. newInstance supplies the group name, the range and the categories as
 * arguments. The two setters supply the quantity and the multiple, and they must be called before
 * the view is created, because the range is worked out there. The products list and the adapter
 * are filled in the same loop, so a list position is also an index into products.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.config.RamStatic
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * Picks the products of one group of a combo (set meal) among the sale's combo products
 * (sellingData.promotionCombos), limited to the group's categories when it names some: between
 * minPick and maxPick of them for each combo sold (multiplesCount). The picked ones go into the
 * cart, each at the selected quantity; whoever opened it hears RESULT_OK, or RESULT_CANCELED.
 */
class ComboSelectFragmentNew3 : BaseFragment() {

    /**
     * Quantity given to each picked product's cart line; it is not multiplied by multiplesCount.
     */
    private var selectedQty: BigDecimal = BigDecimal.ONE
    private var multiplesCount = 1
    private val products = ArrayList<SdkProduct>()

    fun setSelectedQty(qty: BigDecimal?) {
        selectedQty = qty ?: BigDecimal.ONE
    }

    fun setMultiplesCount(count: Int) {
        // Zero or a negative count is taken as one, so the pick range is never scaled by zero or a
        // negative number.
        multiplesCount = maxOf(1, count)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_combo_select_new3, container, false)
        rootView = view
        val args = requireArguments()
        // The range per combo is multiplied by the combos sold: min 1 and max 2 with
        // multiplesCount 3 give 3 to 6. A missing min means 0, and a missing max means no upper
        // bound, which is shown as "-". toInt drops any fraction.
        val minPick = (args.getSerializable(ARG_MIN) as BigDecimal?)?.toInt()?.times(multiplesCount) ?: 0
        val maxPick = (args.getSerializable(ARG_MAX) as BigDecimal?)?.toInt()?.times(multiplesCount) ?: Int.MAX_VALUE
        // "12, 34,x" gives [12, 34], since blanks and non-numbers are dropped. A null or empty
        // string therefore leaves the list empty, which lets every category in.
        val categoryUids = args.getString(ARG_CATEGORIES).orEmpty().split(",").mapNotNull { it.trim().toLongOrNull() }
        view.findViewById<TextView>(R.id.combo_select_title_tv).text =
            getString(R.string.combo_select_title, args.getString(ARG_GROUP).orEmpty(), minPick,
                if (maxPick == Int.MAX_VALUE) "-" else maxPick.toString())
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_multiple_choice)
        for (combo in RamStatic.currentSale.sellingData.promotionCombos.orEmpty()) {
            // Combo entries without a product are skipped and take no list row.
            val product = combo.sdkProduct ?: continue
            if (categoryUids.isEmpty() || product.categoryUid in categoryUids) {
                products.add(product)
                adapter.add(product.name)
            }
        }
        val listView = view.findViewById<ListView>(R.id.combo_select_lv)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = adapter
        view.findViewById<View>(R.id.combo_select_ok_btn).setOnClickListener {
            val checked = listView.checkedItemPositions
            // Positions never checked read as false, so only checked rows are picked, in list
            // order.
            val picked = products.filterIndexed { index, _ -> checked.get(index) }
            // When the count is out of range, the toast repeats the range and the page stays open
            // with nothing added.
            if (picked.size < minPick || picked.size > maxPick) {
                showToast(getString(R.string.combo_select_count, minPick, if (maxPick == Int.MAX_VALUE) "-" else maxPick.toString()))
                return@setOnClickListener
            }
            for (product in picked) {
                // Each pick is its own addPlu call, all with the same quantity.
                RamStatic.currentSale.addPlu(Product(product, selectedQty))
            }
            finishWithResult(Activity.RESULT_OK, null)
        }
        view.findViewById<View>(R.id.combo_select_cancel_btn).setOnClickListener { finishWithResult(Activity.RESULT_CANCELED, null) }
        return view
    }

    companion object {
        private const val ARG_GROUP = "group"
        private const val ARG_MIN = "minPick"
        private const val ARG_MAX = "maxPick"
        private const val ARG_CATEGORIES = "categoryUids"

        /** categoryUids: the group's category uids, comma separated; empty for any category. */
        fun newInstance(groupName: String?, minPick: BigDecimal?, maxPick: BigDecimal?, categoryUids: String?): ComboSelectFragmentNew3 {
            val fragment = ComboSelectFragmentNew3()
            fragment.arguments = Bundle().apply {
                putString(ARG_GROUP, groupName)
                putSerializable(ARG_MIN, minPick)
                putSerializable(ARG_MAX, maxPick)
                putString(ARG_CATEGORIES, categoryUids)
            }
            return fragment
        }
    }
}
