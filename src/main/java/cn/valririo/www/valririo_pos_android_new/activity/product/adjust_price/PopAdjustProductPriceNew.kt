/*
 * Edits a product's current price and member price in a fragment popup. The caller creates it with
 * newInstance and must call setProduct before the view is built, because onCreateView reads
 * product!!. The caller may also set the starting prices and the two listeners. OK validates both
 * fields, saves them through CurrentPriceDao and calls removeSelf. It then passes the new current
 * price to the adjusted listener first and the changed listener second. Cancel only calls
 * removeSelf.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.db.CurrentPriceDao
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * Sets the price a product sells at today (its current price) and the members' price beside it,
 * starting from the ones already set; they are kept in the current-price table and the new
 * current price goes to the listeners.
 */
class PopAdjustProductPriceNew : BaseFragment() {

    interface OnPriceAdjustedListener {
        fun onPriceAdjusted(price: BigDecimal)
    }

    interface OnPriceChangedListener {
        fun onPriceChanged(price: BigDecimal)
    }

    /**
     * All of these are held only in fields, not in arguments, so they must be set on this instance
     * before onCreateView runs.
     */
    private var product: SdkProduct? = null
    private var currentPrice: BigDecimal? = null
    private var customerPrice: BigDecimal? = null
    private var adjustedListener: OnPriceAdjustedListener? = null
    private var changedListener: OnPriceChangedListener? = null

    fun setProduct(product: SdkProduct) {
        this.product = product
    }

    fun setCurrentPrice(price: BigDecimal?) {
        currentPrice = price
    }

    fun setCustomerPrice(price: BigDecimal?) {
        customerPrice = price
    }

    fun setOnPriceAdjustedListener(listener: OnPriceAdjustedListener) {
        adjustedListener = listener
    }

    fun setOnPriceChangedListener(listener: OnPriceChangedListener) {
        changedListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pop_adjust_product_price_new, container, false)
        rootView = view
        val sdkProduct = product!!
        view.findViewById<TextView>(R.id.adjust_price_name_tv).text = sdkProduct.name
        view.findViewById<TextView>(R.id.adjust_price_sell_tv).text =
            getString(R.string.adjust_price_sell, plain(sdkProduct.sellPrice))
        val currentEt = view.findViewById<EditText>(R.id.adjust_price_current_et)
        val customerEt = view.findViewById<EditText>(R.id.adjust_price_customer_et)
        // With no current price set, the field starts at the sell price, so a sell price of 12.50
        // shows as "12.5".
        currentEt.setText(plain(currentPrice ?: sdkProduct.sellPrice))
        // No member price gives an empty field, and an empty field saves as null.
        customerEt.setText(plain(customerPrice))
        view.findViewById<View>(R.id.adjust_price_ok_btn).setOnClickListener {
            val newPrice = currentEt.text.toString().trim().toBigDecimalOrNull()
            // A blank field gives null, meaning no member price. Other text is parsed and also
            // gives null when it is not a number; the check below tells the two apart by testing
            // whether the field is blank.
            val newCustomerPrice = customerEt.text.toString().trim().let { if (it.isEmpty()) null else it.toBigDecimalOrNull() }
            // Rejected: a missing, unparsable or negative current price, or a member price that
            // was typed but is unparsable or negative. Zero is accepted for both. For example, a
            // current price of "abc" shows the toast, while an empty member price is allowed.
            if (newPrice == null || newPrice.signum() < 0
                || (customerEt.text.isNotBlank() && (newCustomerPrice == null || newCustomerPrice.signum() < 0))) {
                showToast(R.string.adjust_price_invalid)
                return@setOnClickListener
            }
            // Saving comes before removeSelf and the listeners, so the listeners run after the new
            // prices are stored.
            CurrentPriceDao.getInstance().save(sdkProduct.uid, newPrice, newCustomerPrice)
            removeSelf()
            adjustedListener?.onPriceAdjusted(newPrice)
            changedListener?.onPriceChanged(newPrice)
        }
        view.findViewById<View>(R.id.adjust_price_cancel_btn).setOnClickListener { removeSelf() }
        return view
    }

    /**
     * toPlainString matters here: 10.00 stripped of trailing zeros is 1E+1, which prints as "1E+1"
     * with toString but as "10" here. A null price gives an empty string.
     */
    private fun plain(price: BigDecimal?): String = price?.stripTrailingZeros()?.toPlainString() ?: ""

    companion object {
        fun newInstance(): PopAdjustProductPriceNew = PopAdjustProductPriceNew()
    }
}
