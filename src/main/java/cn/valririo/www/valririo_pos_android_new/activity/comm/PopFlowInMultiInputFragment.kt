/*
 * Collects several weights for one product and books their sum. newInstance sets the product and
 * its flow-list position. onCreateView reuses a list layout, puts the product name in the title
 * and turns its search field into a decimal weight input. Each accepted weight goes into weights
 * and the shown list and updates the total line; done sets the product's quantity to the total,
 * removes the fragment and posts the event.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.math.BigDecimal

/**
 * The flow-in of a weighed product in several weighings: each weight typed (enter) joins the list,
 * and done puts the product with their sum into the flow list at its position (-1: a new line) as a
 * ProductSelectedEvent of type 1.
 */
class PopFlowInMultiInputFragment : BaseFragment() {

    companion object {
        fun newInstance(product: Product, position: Int): PopFlowInMultiInputFragment {
            val fragment = PopFlowInMultiInputFragment()
            // These are plain fields, not arguments: product is lateinit, so a fragment not made
            // by newInstance throws when the view reads it.
            fragment.product = product
            fragment.position = position
            return fragment
        }
    }

    private lateinit var product: Product
    private var position = -1
    /**
     * Only positive weights get in, and each one is also added as a row, so weights and the shown
     * list stay in step.
     */
    private val weights = ArrayList<BigDecimal>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false)
        rootView.findViewById<TextView>(R.id.list_title_tv).text = product.sdkProduct.name
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        rootView.findViewById<ListView>(R.id.list_lv).adapter = adapter
        val summary = rootView.findViewById<TextView>(R.id.list_summary_tv)
        summary.text = getString(R.string.flow_in_multi_total, "0")
        val weightEt = rootView.findViewById<EditText>(R.id.list_search_et)
        weightEt.visibility = View.VISIBLE
        weightEt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        weightEt.imeOptions = EditorInfo.IME_ACTION_DONE
        weightEt.setHint(R.string.flow_in_multi_hint)
        // Runs for any editor action and returns true in both branches, so the action counts as
        // handled.
        weightEt.setOnEditorActionListener { _, _, _ ->
            val weight = weightEt.text.toString().trim().toBigDecimalOrNull()
            // Blank, non-numeric, zero or negative text is refused with the hint and left in the
            // field.
            if (weight == null || weight.signum() <= 0) {
                showToast(R.string.flow_in_multi_hint)
            } else {
                weights.add(weight)
                // "1.500" shows as 1.5, and toPlainString keeps "100" from showing as 1E+2 once
                // the zeros are stripped.
                adapter.add(weight.stripTrailingZeros().toPlainString())
                summary.text = getString(R.string.flow_in_multi_total, total().stripTrailingZeros().toPlainString())
                weightEt.setText("")
            }
            true
        }
        val done = rootView.findViewById<Button>(R.id.list_action_btn)
        done.setText(R.string.flow_in_multi_done)
        done.visibility = View.VISIBLE
        done.setOnClickListener {
            if (weights.isEmpty()) {
                showToast(R.string.flow_in_multi_hint)
                return@setOnClickListener
            }
            // The total replaces the quantity; e.g. weights 1.2 and 0.85 give 2.05.
            product.qty = total()
            val event = ProductSelectedEvent()
            event.type = 1
            event.product = product
            event.position = position
            removeSelf()
            BusProvider.getInstance().post(event)
        }
        return rootView
    }

    /**
     * An exact BigDecimal sum starting from zero; an empty list gives 0.
     */
    private fun total(): BigDecimal = weights.fold(BigDecimal.ZERO) { sum, weight -> sum.add(weight) }
}
