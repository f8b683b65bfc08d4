/*
 * Loads the serial numbers in stock for the product from ProductSnDao and shows them in a
 * multiple-choice list, with the line's current numbers already checked. On Confirm, the checked
 * numbers and their count are written back into the same Product, which is then returned. Cancel
 * returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.db.ProductSnDao
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.math.BigDecimal

/**
 * Picks the serial numbers of a flow-out line from those the store holds in stock (state 1) for
 * the product. Confirming hands back the line under "product": its quantity is the count picked
 * and its product carries the picked serial numbers.
 */
class PopFlowOutSnSelectDialogFragment : BaseFragment() {

    /**
     * Set from the arguments in onViewCreated; Confirm edits this same object and returns it.
     */
    private lateinit var product: Product
    /**
     * Serial numbers in list order; its indices match the ListView positions that are read when
     * the checks are collected.
     */
    private val sns = ArrayList<String>()

    companion object {
        fun newInstance(product: Product): PopFlowOutSnSelectDialogFragment {
            val fragment = PopFlowOutSnSelectDialogFragment()
            val b = Bundle()
            b.putSerializable("product", product)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is only inflated here; the list and the buttons are wired in onViewCreated.
        rootView = inflater.inflate(R.layout.pop_flow_out_sn_select, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        product = requireArguments().getSerializable("product") as Product
        val sdkProduct = product.sdkProduct
        view.findViewById<TextView>(R.id.sn_title_tv).text = sdkProduct.name

        ProductSnDao.getInstance().query("productUid=? AND state=1", arrayOf(sdkProduct.uid.toString()))
            .forEach { sns.add(it.sn) }
        val listView = view.findViewById<ListView>(R.id.sn_lv)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, sns)
        // The numbers already on the line stay picked.
        val picked = sdkProduct.productSns ?: emptyList<String>()
        // A number on the line that is no longer in state 1 is not in sns, so it is not carried
        // into the result on Confirm.
        sns.forEachIndexed { i, sn -> listView.setItemChecked(i, picked.contains(sn)) }

        view.findViewById<Button>(R.id.sn_cancel_btn).setOnClickListener {
            finishWithResult(Activity.RESULT_CANCELED, null)
        }
        view.findViewById<Button>(R.id.sn_ok_btn).setOnClickListener {
            // This is a SparseBooleanArray; get returns false for positions that were never
            // touched, so those rows count as not picked.
            val checked = listView.checkedItemPositions
            val selected = ArrayList<String>()
            sns.forEachIndexed { i, sn -> if (checked.get(i)) selected.add(sn) }
            // At least one number is required; otherwise the page stays open and shows a hint.
            if (selected.isEmpty()) {
                showToast(R.string.enter_sn)
                return@setOnClickListener
            }
            sdkProduct.productSns = selected
            // The quantity follows the pick: three numbers checked give a qty of 3.
            product.qty = BigDecimal(selected.size)
            val data = Intent()
            data.putExtra("product", product)
            finishWithResult(Activity.RESULT_OK, data)
        }
    }
}
