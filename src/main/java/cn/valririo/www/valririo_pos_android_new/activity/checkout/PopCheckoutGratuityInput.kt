/*
 * A tip popup: the field opens with the current tip, and every route ends in confirm. That covers
 * the three preset buttons and OK. confirm rounds the amount to two places, hands it to the
 * callback and closes the popup with RESULT_OK. The callback must be set before any tap. If it is
 * null, the popup still closes but no amount is passed on.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.CurrencyConfig
import cn.valririo.www.util.NumberFormatter
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopCheckoutGratuityInputBinding
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The tip input of a bill: the bill's amount, the tip typed (inputType 1: as an amount; 2: as a
 * percent of percentBase) or picked as 10, 15 or 20 percent of percentBase. OK hands the tip amount
 * to the callback and closes.
 */
class PopCheckoutGratuityInput(
    private val percentBase: BigDecimal,
    private val billAmount: BigDecimal,
    private val tip: BigDecimal,
    private val inputType: Int
) : BaseFragment() {

    interface Callback {
        fun onGratuityInput(tipAmount: BigDecimal)
    }

    private var callback: Callback? = null
    private var _binding: PopCheckoutGratuityInputBinding? = null
    private val binding get() = _binding!!

    init {
        fragmentType = 3
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopCheckoutGratuityInputBinding.inflate(inflater, container, false)
        binding.billAmountTv.text = CurrencyConfig.symbol + NumberFormatter.format(billAmount)
        // With inputType 2 the stored amount is shown as a percent of percentBase: a tip of 15 on
        // a base of 60 shows 25.00. A zero base would divide by zero, so the raw amount is shown
        // instead.
        binding.tipEt.setText(
            if (inputType == 2 && percentBase.signum() != 0)
                NumberFormatter.format(tip.multiply(BigDecimal(100)).divide(percentBase, 2, RoundingMode.HALF_UP))
            else NumberFormatter.format(tip)
        )
        binding.tip10Btn.setOnClickListener { confirm(percentOf(10)) }
        binding.tip15Btn.setOnClickListener { confirm(percentOf(15)) }
        binding.tip20Btn.setOnClickListener { confirm(percentOf(20)) }
        binding.closeIb.setOnClickListener { removeSelf() }
        binding.okBtn.setOnClickListener {
            val typed = NumberFormatter.parse(binding.tipEt.text.toString())
            // Under inputType 2 the typed number is a percent turned into an amount: 18 on a base
            // of 50 gives 9.00. Any other type takes the number as the amount itself.
            confirm(if (inputType == 2) percentOf(typed) else typed)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding getter throws once this is null, so the view is not touched after it is
        // destroyed.
        _binding = null
    }

    private fun percentOf(percent: Int): BigDecimal = percentOf(BigDecimal(percent))

    /**
     * Rounds HALF_UP to two places: a base of 33.33 at 15 gives 4.9995, which becomes 5.00.
     */
    private fun percentOf(percent: BigDecimal): BigDecimal =
        percentBase.multiply(percent).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)

    private fun confirm(tipAmount: BigDecimal) {
        // A typed amount can carry more decimals, so it is rounded here as well: 1.005 becomes
        // 1.01.
        callback?.onGratuityInput(tipAmount.setScale(2, RoundingMode.HALF_UP))
        finishWithResult(Activity.RESULT_OK, null)
    }
}
