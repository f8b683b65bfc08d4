/*
 * Collects a parcel count, a weight and a packing flag, checks them, and passes them to the
 * callback. The setters must run before the view is created, because onCreateView reads
 * totalQuantity and deliverType once, to fill the labels and prefill the count. A valid confirm
 * removes the page and then calls onConfirm. Cancel only removes the page, with no callback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.math.BigDecimal

/**
 * The parcels of a web order handed to a logistics platform: how many, their weight and whether
 * the platform packs them, shown with the platform and the order's quantity (the default count).
 */
class PopDeliverPackageFragment : BaseFragment() {

    interface Callback {
        fun onConfirm(packageNum: BigDecimal, packageWeight: BigDecimal, needPackage: Boolean)
    }

    private var totalQuantity: BigDecimal? = null
    private var deliverType: String? = null
    private var callback: Callback? = null

    fun setTotalQuantity(quantity: BigDecimal?) {
        totalQuantity = quantity
    }

    /** The logistics platform's name. */
    fun setDeliverType(type: String?) {
        deliverType = type
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pop_deliver_package, container, false)
        rootView = view
        view.findViewById<TextView>(R.id.deliver_package_type_tv).text = deliverType ?: ""
        // The quantity is shown without trailing zeros: 3.500 becomes "3.5" and 100.00 becomes
        // "100" (toPlainString avoids "1E+2"). A missing quantity shows "0".
        val quantity = totalQuantity?.stripTrailingZeros()?.toPlainString() ?: "0"
        view.findViewById<TextView>(R.id.deliver_package_qty_tv).text = getString(R.string.deliver_package_qty, quantity)
        val numEt = view.findViewById<EditText>(R.id.deliver_package_num_et)
        val weightEt = view.findViewById<EditText>(R.id.deliver_package_weight_et)
        val needPackageCb = view.findViewById<CheckBox>(R.id.deliver_package_need_cb)
        // The count field starts with the order's quantity. With no quantity it starts at "0",
        // which the check below refuses.
        numEt.setText(quantity)
        view.findViewById<View>(R.id.deliver_package_ok_btn).setOnClickListener {
            val num = numEt.text.toString().trim().toBigDecimalOrNull()
            // An empty weight counts as zero. Any other text that does not parse becomes null and
            // is refused.
            val weight = weightEt.text.toString().trim().let { if (it.isEmpty()) BigDecimal.ZERO else it.toBigDecimalOrNull() }
            // The count must parse and be above zero; the weight may be zero but not negative. For
            // example, count "2" with an empty weight passes as (2, 0). Count "0" or weight "-1"
            // shows the toast and keeps the page open.
            if (num == null || num.signum() <= 0 || weight == null || weight.signum() < 0) {
                showToast(R.string.deliver_package_invalid)
                return@setOnClickListener
            }
            // The page is removed before onConfirm runs. The checkbox value is read after the
            // removal call.
            removeSelf()
            callback?.onConfirm(num, weight, needPackageCb.isChecked)
        }
        view.findViewById<View>(R.id.deliver_package_cancel_btn).setOnClickListener { removeSelf() }
        return view
    }

    companion object {
        fun newInstance(): PopDeliverPackageFragment = PopDeliverPackageFragment()
    }
}
