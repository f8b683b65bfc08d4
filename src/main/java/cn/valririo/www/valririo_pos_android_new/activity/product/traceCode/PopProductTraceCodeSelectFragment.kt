/*
 * Lets the user tick the trace codes for one sale line. The Product comes from the arguments
 * bundle. Its codes are read from the productTraceAbilityCode table by the product's uid, sorted
 * by code, into a multi-choice list, and codes already on the line start ticked. Confirm replaces
 * the line's traceCodeList with the ticked codes in list order, removes the fragment and then
 * hands the product to the listener. Cancel removes the fragment without touching the product.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.traceCode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.db.DatabaseProvider
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * Picks the trace codes of a sale line among the product's (productTraceAbilityCode). Confirming
 * sets them on the line and hands the line to the listener; the line's own codes stay ticked.
 */
class PopProductTraceCodeSelectFragment : BaseFragment() {

    /**
     * Optional: with none set, confirm still updates the product, but nothing is told.
     */
    private var onConfirmListener: ((Product) -> Unit)? = null

    companion object {
        fun newInstance(product: Product): PopProductTraceCodeSelectFragment {
            val fragment = PopProductTraceCodeSelectFragment()
            fragment.arguments = Bundle().apply { putSerializable("product", product) }
            return fragment
        }
    }

    fun setOnConfirmListener(listener: (Product) -> Unit) {
        onConfirmListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.pop_flow_out_sn_select, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The product is read in onViewCreated, once the view from onCreateView exists.
        val product = requireArguments().getSerializable("product") as Product
        view.findViewById<TextView>(R.id.sn_title_tv).text = product.sdkProduct.name
        val codes = ArrayList<String>()
        // use closes the cursor even if reading throws.
        DatabaseProvider.getDatabase().query("productTraceAbilityCode", arrayOf("code"), "productUid=?",
                arrayOf(product.sdkProduct.uid.toString()), null, null, "code").use { cursor ->
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0))
            }
        }
        val listView = view.findViewById<ListView>(R.id.sn_lv)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, codes)
        // Codes on the line that are not in the table are skipped, since indexOf gives -1. A line
        // with no list ticks nothing.
        product.traceCodeList?.forEach { code -> codes.indexOf(code).takeIf { it >= 0 }?.let { listView.setItemChecked(it, true) } }
        view.findViewById<Button>(R.id.sn_cancel_btn).setOnClickListener { removeSelf() }
        view.findViewById<Button>(R.id.sn_ok_btn).setOnClickListener {
            val checked = listView.checkedItemPositions
            // checkedItemPositions is a sparse array whose get is false for rows never ticked. So
            // ticking rows 0 and 2 of [A, B, C] gives [A, C].
            product.traceCodeList = codes.filterIndexed { index, _ -> checked.get(index) }
            removeSelf()
            onConfirmListener?.invoke(product)
        }
    }
}
