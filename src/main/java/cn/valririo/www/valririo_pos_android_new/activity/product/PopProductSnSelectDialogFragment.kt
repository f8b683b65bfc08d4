/*
 * Queries the product's serial numbers in the state that matches the sale mode and shows them in a
 * single-choice list, with the line's current number checked. On Confirm, the checked number is
 * stored on the Product, the page closes, and the listener is called with the Product. Cancel
 * closes without calling the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.config.RamStatic
import app.db.ProductSnDao
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R

/**
 * Picks the serial number of a sale line among the product's: those in stock (state 1), or in a
 * return (sale mode 2) those sold (state 2). Confirming sets it on the line and hands the line to
 * the listener; the line's own number stays picked.
 */
class PopProductSnSelectDialogFragment : BaseFragment() {

    /**
     * If this is unset, Confirm still stores the number and closes the page, but nothing is
     * notified.
     */
    private var onConfirmListener: ((Product) -> Unit)? = null

    companion object {
        fun newInstance(product: Product): PopProductSnSelectDialogFragment {
            val fragment = PopProductSnSelectDialogFragment()
            fragment.arguments = Bundle().apply { putSerializable("product", product) }
            return fragment
        }
    }

    fun setOnConfirmListener(listener: (Product) -> Unit) {
        onConfirmListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the flow-out serial layout; only the choice mode and the result handling differ.
        rootView = inflater.inflate(R.layout.pop_flow_out_sn_select, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val product = requireArguments().getSerializable("product") as Product
        view.findViewById<TextView>(R.id.sn_title_tv).text = product.sdkProduct.name
        // Every sale mode other than 2 falls back to state 1.
        val state = if (RamStatic.currentSale.saleMode == 2) "2" else "1"
        val sns = ProductSnDao.getInstance().query("productUid=? AND state=?", arrayOf(product.sdkProduct.uid.toString(), state)).map { it.sn }
        val listView = view.findViewById<ListView>(R.id.sn_lv)
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, sns)
        // If the line's current number is not in this list, no row is checked.
        sns.indexOf(product.productSn).takeIf { it >= 0 }?.let { listView.setItemChecked(it, true) }
        view.findViewById<Button>(R.id.sn_cancel_btn).setOnClickListener { removeSelf() }
        view.findViewById<Button>(R.id.sn_ok_btn).setOnClickListener {
            // INVALID_POSITION (-1) when no row is checked.
            val picked = listView.checkedItemPosition
            // Guards against both no pick and a position past the end of the list.
            if (picked < 0 || picked >= sns.size) {
                showToast(R.string.enter_sn)
                return@setOnClickListener
            }
            product.productSn = sns[picked]
            removeSelf()
            onConfirmListener?.invoke(product)
        }
    }
}
