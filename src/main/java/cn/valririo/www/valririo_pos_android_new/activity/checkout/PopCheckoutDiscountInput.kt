/*
 * Lets the cashier change the current sale's payable amount in one of three linked ways: a
 * discount figure, a sum to deduct, or the amount after discount. It also offers a choice of how
 * the balance is wiped or rounded. Typing in the active field is debounced through a timer and
 * reported through callBack with first argument 0. Keyboard actions (rounding choices, the free
 * key, the enter key) call callBack with first argument 1. A recalculated sale comes back as a
 * RefreshEvent of type 19. onRerunPromotion then reads RamStatic.currentSale and rewrites the
 * other fields, guided by pendingSubUpdate and which row is activated.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.leapad.valririo.checkout.vo.RoundingType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopCheckoutDiscountInputBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoDialogTitleBarBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.util.DiscountUtil
import cn.valririo.www.util.NumUtil
import cn.valririo.www.util.OptionUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.util.toDecimal
import cn.valririo.www.util.toDisplayString as toShowString
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import cn.valririo.www.app.AppConfig
import app.config.CurrencyConfig
import app.config.RamStatic
import app.payment.RoundingHelper
import app.resource.ResourceHelper
import app.discount.SellingManager
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class PopCheckoutDiscountInput(
    private val target: Int,
    val originalAmount: BigDecimal,
    private val startDiscount: BigDecimal?,
    private val startEntireTotalAmount: BigDecimal?,
    val canDiscountAmount: BigDecimal,
    private val cannotDiscountAmount: BigDecimal,
    val canModifyAmount: BigDecimal,
    val cannotModifyAmount: BigDecimal
) : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView from saleMode == 2. When true, limits compare against the absolute value
     * of canModifyAmount or canDiscountAmount, and the automatic wipe option is neither shown nor
     * labelled.
     */
    private var isLimitedMode: Boolean = false
    /**
     * Set only by the title bar confirm button. Once true, the back key is passed on, a zero
     * modifiable amount closes the screen instead of showing a toast, and each recalculation
     * presses enter to submit.
     */
    private var confirmed: Boolean = false
    private lateinit var inflater: LayoutInflater
    /**
     * Held so a second tap on the wipe key while the popup is showing does not open another one.
     */
    private var wipePopup: CustomPopupWindow? = null

    private var _binding: PopCheckoutDiscountInputBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var titleBarBinding: ValririoDialogTitleBarBinding? = null

    private lateinit var numberKeyboard: AppendNumberKeyboard
    /**
     * Must be assigned before any field edit or keyboard action, since every path invokes it
     * without a check. Its Boolean result matters only on the enter path, where true closes the
     * screen.
     */
    lateinit var callBack: (Int, Int, String?, String?) -> Boolean

    /**
     * Set by every rounding choice just before callBack. The next onRerunPromotion writes only the
     * deduction field and clears it. While it is set, the deduction and discount watchers ignore
     * edits on their active row, so that write does not schedule another calculation.
     */
    private var pendingSubUpdate: Boolean = false

    init {
        fragmentType = 3
    }

    /**
     * Stays -1 until the first debounced callback runs, then holds that call's result code (0, 1
     * or 2). The enter key submits through callBack only for those three values; otherwise it just
     * closes.
     */
    private var discountType: Int = -1
    /**
     * A cancelled java.util.Timer cannot be rescheduled, so scheduleCalculate creates a new one
     * each time.
     */
    private var delayTimer: Timer = Timer("delayCalculate")
    /**
     * Captured at construction; the confirm button writes it back to RamStatic.roundingType,
     * undoing wipe choices made on this screen.
     */
    private var roundingType: RoundingType = RamStatic.roundingType
    /**
     * True from scheduling a calculation until the delayed callback has run on the main thread;
     * the enter key returns false meanwhile.
     */
    private val calculating: AtomicBoolean = AtomicBoolean(false)
    /**
     * Matched by position with the labels passed to DiscountAdapter; a tapped label's value is
     * taken from here.
     */
    private val discountValues: Array<String> =
        ManagerApp.getInstance().resources.getStringArray(R.array.pop_checkout_discount_values)

    /**
     * Outside a cancel, this is the sale amount as it stands. During a cancel, a custom amount
     * wins. Otherwise originalAmount is scaled by the discount percent, with a missing discount
     * counting as 100. For example, 80.00 at 85 gives 68.00, rounded HALF_UP to
     * AppConfig.decimalScale.
     */
    private fun calcPayableAmount(): BigDecimal {
        val sale = RamStatic.currentSale
        val data = sale.sellingData
        if (!sale.isCanceling) return data.amount

        val override = data.customAmount
        if (override != null) return override

        val disPercent = data.discount ?: NumUtil.HUNDRED
        return originalAmount.multiply(disPercent).divide(
            NumUtil.HUNDRED,
            AppConfig.decimalScale,
            RoundingMode.HALF_UP
        )
    }

    /**
     * The text holds the non-discountable notice only when cannotDiscountAmount is above zero, and
     * is empty otherwise. The fee is the "surcharge" total from the sale's discount result, or
     * zero when there is none. Callers subtract this fee from the shown after-money figure and add
     * it back to the deduction.
     */
    private fun buildDiscountInfo(): Pair<StringBuilder, BigDecimal> {
        val extSb = StringBuilder(64)
        if (cannotDiscountAmount.signum() > 0) {
            extSb.append(
                getString(
                    R.string.checkout_cannot_discount_ph,
                    CurrencyConfig.symbol + cannotDiscountAmount.toShowString()
                )
            )
        }

        val sale = RamStatic.currentSale
        val metadata = sale.sellingData.discountResult
        val totalAdditionalFee = metadata?.getTotalAdditionalFee("surcharge") ?: BigDecimal.ZERO
        return extSb to totalAdditionalFee
    }

    /**
     * Shares extPayInfoTv with showExtPayInfo, so whichever of the two runs last decides what the
     * view shows.
     */
    private fun showCannotDiscountInfo(amount: BigDecimal) {
        binding.extPayInfoTv.visibility = if (amount.signum() > 0) {
            binding.extPayInfoTv.text = getString(
                R.string.checkout_cannot_discount_ph,
                CurrencyConfig.symbol + amount.toShowString()
            )
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun showExtPayInfo(extSb: StringBuilder) {
        binding.extPayInfoTv.visibility = if (extSb.isNotEmpty()) {
            binding.extPayInfoTv.text = extSb
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The discount field shows a paid percent as DiscountUtil shows it (the part taken off where
     * the language counts it so); 0, the pay screen's start there, stays 0.
     */
    private fun shownDiscount(paid: BigDecimal): String =
        if (paid.signum() == 0) paid.toShowString() else DiscountUtil.toDiscountPercent(paid).toShowString()

    /** The paid percent that the discount field's figure stands for, as the pay screen applies it. */
    private fun paidDiscount(shown: String): String = DiscountUtil.toDiscountPercent(shown.toDecimal()).toPlainString()

    /**
     * Goes through onClick so the chosen row is activated and the keyboard is pointed at its
     * field.
     */
    private fun selectDefaultTab() {
        when (target) {
            0,
            4 -> onClick(binding.discountLl)
            1 -> onClick(binding.afterMoneyLl)
            2 -> onClick(binding.subLl)
        }
    }

    /**
     * Hidden during a cancel. Shown plain and unselected when rounding is off for any reason: no
     * discount context, cloud rounding disabled, nothing discountable, rounding type NONE, or the
     * wipe-disabled flag set. Otherwise it is selected and bold. Its label depends on the case:
     * the default label when no manual wipe mode is configured, a unit prefix plus the rounding
     * amount after a manual unit choice (isPlaceOrder), or an auto prefix plus the amount when
     * automatic wiping applies outside limited mode.
     */
    private fun refreshWipeZeroButton() {
        if (RamStatic.currentSale.sellingData.discountResult == null) return
        val wipeZeroBtn = numberKeyboard.wipeZeroButton

        if (RamStatic.currentSale.isCanceling) {
            wipeZeroBtn.visibility = View.GONE
            return
        }

        wipeZeroBtn.visibility = View.VISIBLE
        val discountResult = RamStatic.currentSale.sellingData.discountResult
        val userOptionExt = RamStatic.userOptionExt

        // Clears the selected and bold state that the later branches set.
        fun setDefaultState(text: String = "抹零") {
            wipeZeroBtn.isSelected = false
            wipeZeroBtn.setTypeface(null, Typeface.NORMAL)
            wipeZeroBtn.text = text
        }

        if (discountResult == null || discountResult.getDiscountContext() == null) {
            setDefaultState()
            return
        }

        val discountContext = discountResult.getDiscountContext()

        if (!RamStatic.isCloudRoundingEnabled() || canDiscountAmount.compareTo(BigDecimal.ZERO) == 0
            || RamStatic.roundingType == RoundingType.NONE || AppConfig.wipeZeroDisabledFlag > 0
        ) {
            setDefaultState()
            return
        }

        wipeZeroBtn.isSelected = true
        wipeZeroBtn.setTypeface(null, Typeface.BOLD)
        val rounding = discountResult.getRounding()
        var buttonText = "抹零"

        when {
            userOptionExt == null || TextUtils.isEmpty(userOptionExt.getManualBalanceWipeMode()) -> {
                // keeps the selected, bold state
                wipeZeroBtn.text = "抹零"
                return
            }
        // isPlaceOrder is set only by the manual unit choices, so this branch labels the unit the
        // cashier picked. Any other rounding type keeps the default label.
        RamStatic.currentSale.isPlaceOrder ->
            buttonText = when (RamStatic.roundingType) {
                RoundingType.WIPE_ZERO_FEN -> "抹分 " + RoundingHelper.format(rounding)
                RoundingType.WIPE_ZERO_JIAO -> "抹角 " + RoundingHelper.format(rounding)
                RoundingType.WIPE_ZERO_YUAN -> "抹元 " + RoundingHelper.format(rounding)
                else -> buttonText
            }

            RoundingHelper.isAutoWipe(discountContext) && !isLimitedMode ->
                buttonText = "自动 " + RoundingHelper.format(rounding)

            else -> setDefaultState()
        }
        wipeZeroBtn.text = buttonText
    }

    /**
     * Builds a popup with a cancel row plus one row per enabled option. Each row sets
     * RamStatic.roundingType and pendingSubUpdate, then calls callBack(1, 3, …). The manual unit
     * rows also set isPlaceOrder true and the automatic row sets it false; cancel leaves
     * isPlaceOrder unchanged.
     */
    private fun showWipeZeroPopup(target: View?) {
        if (target == null) return

        val popup = wipePopup
        if (popup != null && popup.isShowing) return

        if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.fix_price_product_cant_discount_price)
            return
        }

        val currentSale = RamStatic.currentSale
        val discountResult = currentSale.sellingData.discountResult
        if (discountResult == null) return

        val discountContext = discountResult.discountContext ?: return

        val itemView = LayoutInflater.from(activity).inflate(R.layout.checkout_pop_wipe_zero, null)
        val cancelButton: View = itemView.findViewById(R.id.cancel_ll)

        val cloudLayout: View = itemView.findViewById(R.id.auto_ll)
        val cloudAmountTv: TextView = itemView.findViewById(R.id.auto_tv)

        val fenLayout: View = itemView.findViewById(R.id.fen_ll)
        val fenAmountTv: TextView = itemView.findViewById(R.id.fen_tv)

        val jiaoLayout: View = itemView.findViewById(R.id.jiao_ll)
        val jiaoAmountTv: TextView = itemView.findViewById(R.id.jiao_tv)

        val yuanLayout: View = itemView.findViewById(R.id.yuan_ll)
        val yuanAmountTv: TextView = itemView.findViewById(R.id.yuan_tv)

        val width = ResourceHelper.getDimensionPixelSize(activity, R.dimen.bottomButtonWidthLarge)
        val buttonHeight = ResourceHelper.getDimensionPixelSize(activity, R.dimen.setting_item_height)
        // one row for the cancel button plus one per visible option
        var popupHeight = buttonHeight

        // Shown under the same conditions that give the wipe button its automatic label, using the
        // cloud rounding type to preview the amount.
        if (RamStatic.isCloudRoundingEnabled() && RoundingHelper.isAutoWipe(discountContext)
            && RamStatic.roundingType != RoundingType.NONE && !isLimitedMode
        ) {
            val roundingType = RamStatic.cloudRoundingType(RamStatic.userOption)
            val wipeValue = RoundingHelper.calcWipeAmount(discountContext, discountResult, roundingType)
            cloudAmountTv.text = RoundingHelper.format(wipeValue)
            popupHeight += buttonHeight
        } else {
            cloudLayout.visibility = View.GONE
        }

        val userOptionExt = RamStatic.userOptionExt
        val manualMode = userOptionExt?.getManualBalanceWipeMode() ?: ""
        // Read as an option string. The manualWipe flag turns on all three unit rows; without it,
        // each unit needs its own flag. A missing key counts as 0, which means off.
        val isManualWipe = OptionUtil.getInt(manualMode, "manualWipe", 0) == 1

        val isFenEnabled = OptionUtil.getInt(manualMode, "balanceWipeZeroFen", 0) == 1
        if (isManualWipe || isFenEnabled) {
            val wipeValue = RoundingHelper.calcWipeAmount(discountContext, discountResult, RoundingType.WIPE_ZERO_FEN)
            fenAmountTv.text = RoundingHelper.format(wipeValue)
            popupHeight += buttonHeight
        } else {
            fenLayout.visibility = View.GONE
        }

        val isJiaoEnabled = OptionUtil.getInt(manualMode, "balanceWipeZeroJiao", 0) == 1
        if (isManualWipe || isJiaoEnabled) {
            val wipeValue = RoundingHelper.calcWipeAmount(discountContext, discountResult, RoundingType.WIPE_ZERO_JIAO)
            jiaoAmountTv.text = RoundingHelper.format(wipeValue)
            popupHeight += buttonHeight
        } else {
            jiaoLayout.visibility = View.GONE
        }

        val isYuanEnabled = OptionUtil.getInt(manualMode, "balanceWipeZeroYuan", 0) == 1
        if (isManualWipe || isYuanEnabled) {
            val wipeValue = RoundingHelper.calcWipeAmount(discountContext, discountResult, RoundingType.WIPE_ZERO_YUAN)
            yuanAmountTv.text = RoundingHelper.format(wipeValue)
            popupHeight += buttonHeight
        } else {
            yuanLayout.visibility = View.GONE
        }

        // Turns rounding off without touching isPlaceOrder.
        cancelButton.setOnClickListener {
            pendingSubUpdate = true
            RamStatic.roundingType = RoundingType.NONE
            callBack.invoke(1, 3, null, null)
            dismissWipeZeroPopup()
        }

        cloudLayout.setOnClickListener {
            pendingSubUpdate = true
            RamStatic.currentSale.isPlaceOrder = false
            RamStatic.roundingType = RamStatic.cloudRoundingType(RamStatic.userOption)
            callBack.invoke(1, 3, null, null)
            dismissWipeZeroPopup()
        }

        fenLayout.setOnClickListener {
            pendingSubUpdate = true
            RamStatic.currentSale.isPlaceOrder = true
            RamStatic.roundingType = RoundingType.WIPE_ZERO_FEN
            callBack.invoke(1, 3, null, null)
            dismissWipeZeroPopup()
        }

        jiaoLayout.setOnClickListener {
            pendingSubUpdate = true
            RamStatic.currentSale.isPlaceOrder = true
            RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO
            callBack.invoke(1, 3, null, null)
            dismissWipeZeroPopup()
        }

        yuanLayout.setOnClickListener {
            pendingSubUpdate = true
            RamStatic.currentSale.isPlaceOrder = true
            RamStatic.roundingType = RoundingType.WIPE_ZERO_YUAN
            callBack.invoke(1, 3, null, null)
            dismissWipeZeroPopup()
        }

        // The x offset centres the popup horizontally on the anchor. For example, a width of 300
        // and an anchor of 100 give -100. The y offset first lifts the popup by the anchor's
        // height and then by half the extra height, centring it vertically. With three 60-pixel
        // rows and a 60-pixel anchor, that gives -(60 + 60) = -120.
        wipePopup = CustomPopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            elevation = 10f
            showAsDropDown(target, -((width - target.width) / 2), -(target.height + ((popupHeight - target.height) / 2)))
        }
    }

    /**
     * Debounces edits: each call cancels the pending task, so only the last edit within 500 ms
     * reaches callBack. The task runs on the timer thread and posts to the root view's main-thread
     * queue. It checks isActive on both threads because the view can be destroyed in between.
     * discountType is updated only after callBack runs.
     */
    private fun scheduleCalculate(resultCode: Int, discountStr: String?, amountStr: String?) {
        calculating.set(true)
        delayTimer.cancel()
        delayTimer = Timer("delayCalculate")
        delayTimer.schedule(object : TimerTask() {
            override fun run() {
                if (isActive()) {
                    _binding?.root?.post {
                        if (isActive()) {
                            callBack.invoke(0, resultCode, discountStr, amountStr)
                            discountType = resultCode
                            calculating.set(false)
                        }
                    }
                }
            }
        }, 500L)
    }

    private fun dismissWipeZeroPopup() {
        wipePopup?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * Every key is consumed until the screen has been confirmed; after that, only back is passed
     * on.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && confirmed) return super.onKeyDown(keyCode, event)
        return true
    }

    /**
     * The confirm button restores the rounding type, reselects the starting row and rewrites its
     * field from the start values. When the written field belongs to the active row, its watcher
     * schedules a calculation. onRerunPromotion then sees confirmed and presses enter. For
     * example, original 100, a start total of 90 and target 2 write 10 into the deduction field.
     */
    override fun onClick(v: View) {
        when {
            v === titleBarBinding!!.confirmButton -> {
                confirmed = true
                RamStatic.roundingType = roundingType
                selectDefaultTab()

                when {
                    startEntireTotalAmount != null -> {
                        if (target == 1) {
                            binding.afterMoneyTv.setText(startEntireTotalAmount.toPlainString())
                        } else {
                            binding.subMoneyTv.setText(originalAmount.subtract(startEntireTotalAmount).toPlainString())
                        }
                    }

                    startDiscount != null -> {
                        if (target == 1) {
                            binding.afterMoneyTv.setText(
                                RamStatic.currentSale.sellingData.amount.toShowString()
                            )
                        } else {
                            binding.discountTv.setText(shownDiscount(startDiscount))
                        }
                    }
                }
            }

            // Exactly one of the three rows is activated at a time, and the text watchers act only
            // on the activated row's field.
            v === binding.subLl -> {
                binding.discountLl.isActivated = false
                binding.afterMoneyLl.isActivated = false
                binding.subLl.isActivated = true
                numberKeyboard.showFor(binding.subMoneyTv)
            }

            v === binding.discountLl -> {
                binding.subLl.isActivated = false
                binding.afterMoneyLl.isActivated = false
                binding.discountLl.isActivated = true
                numberKeyboard.showFor(binding.discountTv)
            }

            v === binding.afterMoneyLl -> {
                binding.subLl.isActivated = false
                binding.discountLl.isActivated = false
                binding.afterMoneyLl.isActivated = true
                numberKeyboard.showFor(binding.afterMoneyTv)
            }
        }
    }

    /**
     * The fields are filled before their TextWatchers are attached, and no row is activated until
     * onViewCreated, so opening the screen schedules no calculation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PopCheckoutDiscountInputBinding.inflate(inflater, container, false)
        titleBarBinding = ValririoDialogTitleBarBinding.bind(binding.titleBar)

        showCannotDiscountInfo(cannotDiscountAmount)
        isLimitedMode = RamStatic.currentSale.saleMode == 2

        val info = buildDiscountInfo()
        val extSb = info.first
        val totalAdditionalFee = info.second
        showExtPayInfo(extSb)

        binding.currencyTv.text = CurrencyConfig.symbol
        binding.currencyTv2.text = CurrencyConfig.symbol
        binding.beforeMoneyTv.text = originalAmount.toShowString()

        binding.discountTv.text = shownDiscount(startDiscount ?: BigDecimal.ZERO)

        // The percent and amount line is shown only when the sale already carries a discount
        // percent above zero.
        if (RamStatic.currentSale.sellingData.discountPercent > BigDecimal.ZERO) {
            binding.afterMoneySubTv.visibility = View.VISIBLE
        } else {
            binding.afterMoneySubTv.visibility = View.GONE
        }

        // Both figures take the fee into account. For example, original 100, total 92 and fee 2
        // show 90 after discount and 10 deducted.
        if (startEntireTotalAmount != null) {
            binding.afterMoneyTv.text = (startEntireTotalAmount - totalAdditionalFee).toShowString()
            binding.subMoneyTv.text = (originalAmount - startEntireTotalAmount + totalAdditionalFee).toShowString()
            binding.afterMoneySubTv.text = getString(
                R.string.after_money_sub_str,
                NumUtil.formatNumber(RamStatic.currentSale.sellingData.discountPercent) + "%",
                CurrencyConfig.symbol + startEntireTotalAmount
            )
        } else {
            val saleMoney = RamStatic.currentSale.sellingData.amount
            binding.afterMoneyTv.text = saleMoney.subtract(totalAdditionalFee).toShowString()
            binding.subMoneyTv.text = originalAmount.subtract(saleMoney).add(totalAdditionalFee).toShowString()
            binding.afterMoneySubTv.text = getString(
                R.string.after_money_sub_str,
                NumUtil.formatNumber(RamStatic.currentSale.sellingData.discountPercent) + "%",
                CurrencyConfig.symbol + RamStatic.currentSale.sellingData.amount
            )
        }

        titleBarBinding!!.confirmButton.setOnClickListener(this)
        binding.subLl.setOnClickListener(this)
        binding.discountLl.setOnClickListener(this)
        binding.afterMoneyLl.setOnClickListener(this)

        // When the deduction row is active and no rounding result is pending, the typed deduction
        // is checked against the limit. Past it, a dialog appears if a fixed-price part exists,
        // otherwise a toast. Within it, the after-money field becomes original minus deduction and
        // a calculation is scheduled with code 2. For example, original 100 and a typed 15 show 85
        // and send "85".
        binding.subMoneyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // skipDiscountLimit on the sale bypasses the limit check.
                if (binding.subLl.isActivated && !(pendingSubUpdate && binding.subLl.isActivated) && s != null) {
                    if (canModifyAmount.signum() == 0) {
                        if (confirmed) requireActivity().onBackPressed()
                        else showToast(R.string.fix_price_product_cant_discount_price)
                        return
                    }

                    val newSubtract = NumUtil.str2Decimal(s.toString())
                    val limit = if (isLimitedMode) canModifyAmount.abs() else canModifyAmount
                    val lastModified = RamStatic.currentSale.sellingData

                    if (!lastModified.skipDiscountLimit && newSubtract.compareTo(limit) > 0) {
                        if (cannotModifyAmount.signum() > 0) {
                            val dialog = WarningDialogFragment.newInstance(
                                getString(
                                    R.string.fixed_price_item_cannot_enjoy_free_discount,
                                    NumUtil.formatDisplayAmount(cannotModifyAmount)
                                )
                            )
                            dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onConfirm(intent: Intent?) {}
                                override fun onCancel() {}
                                override fun onDismiss() {}
                            })
                            dialog.setShowCancel(false)
                            dialog.setOutsideDismiss(true)
                            dialog.show(this@PopCheckoutDiscountInput)
                        } else {
                            showToast("扣减金额不能大于可折扣总额")
                        }
                    } else {
                        val newAfterDiscount = originalAmount - newSubtract
                        binding.afterMoneyTv.text = NumUtil.formatNumber(newAfterDiscount)
                        scheduleCalculate(2, null, newAfterDiscount.toPlainString())
                    }
                }
            }
        })

        // Sends the paid percent with code 0. An empty field sends "100", which calcPayableAmount
        // treats as the full amount.
        binding.discountTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (binding.discountLl.isActivated && !(pendingSubUpdate && binding.discountLl.isActivated)) {
                    if (canModifyAmount.signum() == 0) {
                        if (confirmed) requireActivity().onBackPressed()
                        else showToast(R.string.fix_price_product_cant_discount_price)
                        return
                    }

                    val discountText = if (s == null || s.isEmpty()) "100" else paidDiscount(s.toString())
                    scheduleCalculate(0, discountText, null)
                }
            }
        })

        // This watcher has no pendingSubUpdate check. The deduction is original minus the typed
        // amount and is checked against canDiscountAmount. For example, original 100 and a typed
        // 70 give 30; with a limit of 20 a toast appears and nothing is scheduled. An empty field
        // sends the original amount with code 1.
        binding.afterMoneyTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!binding.afterMoneyLl.isActivated) return

                if (canDiscountAmount.signum() == 0) {
                    if (confirmed) requireActivity().onBackPressed()
                    else showToast(R.string.fix_price_product_cant_discount_price)
                    return
                }

                val subtract = if (s == null || s.isEmpty()) BigDecimal.ZERO else originalAmount - NumUtil.str2Decimal(s.toString())
                val limit = if (isLimitedMode) canDiscountAmount.abs() else canDiscountAmount
                val lastModified = RamStatic.currentSale.sellingData

                if (!lastModified.skipDiscountLimit && subtract.compareTo(limit) > 0) {
                    showToast("扣减金额不能大于可折扣总额")
                } else {
                    scheduleCalculate(
                        1,
                        null,
                        if (s == null || s.isEmpty()) originalAmount.toPlainString() else s.toString()
                    )
                }
            }
        })

        // A horizontal strip of preset discount labels, spaced by a transparent divider.
        binding.discountRv.setHasFixedSize(true)
        val dividerDecoration = VerticalDividerItemDecoration.Builder(requireActivity())
            .color(0)
            .sizeResId(R.dimen.pop_checkout_discount_rv_space)
            .build()
        binding.discountRv.addItemDecoration(dividerDecoration)
        binding.discountRv.adapter = DiscountAdapter(resources.getStringArray(R.array.pop_checkout_discounts))

        // Input is capped at 10 characters, and keystrokes start out going to the discount field.
        numberKeyboard = AppendNumberKeyboard.getInstance()
        numberKeyboard.setMaxInputLength(10)
        numberKeyboard.showFor(binding.discountTv)
        numberKeyboard.setActionListener(object : AppendNumberKeyboard.KeyboardActionListener {
            override fun onAction(intent: Intent?): Boolean {
                // Every action is swallowed while the sale is paused.
                if (RamStatic.currentSale.isSalePaused) return true

                val actionType = intent?.getIntExtra("actionType", 0)
                when {
                    // wipe zero key
                    actionType != null && actionType == 2 -> {
                        // The deduction row is activated first, so the result of the rounding
                        // change lands in the deduction field and, with pendingSubUpdate set, does
                        // not trigger its watcher.
                        if (RamStatic.currentSale.isCanceling) return true

                        onClick(binding.subLl)
                        // With a manual wipe mode configured and wiping not disabled, the cashier
                        // picks from the popup. Otherwise the key toggles between WIPE_ZERO_JIAO
                        // and the cloud rounding type.
                        if (RamStatic.userOptionExt?.let { !TextUtils.isEmpty(it.manualBalanceWipeMode) && AppConfig.wipeZeroDisabledFlag <= 0 } == true) {
                            showWipeZeroPopup(numberKeyboard.wipeZeroButton)
                            return true
                        }

                        if (RamStatic.roundingType == RoundingType.WIPE_ZERO_JIAO) {
                            RamStatic.roundingType = RamStatic.cloudRoundingType(RamStatic.userOption)
                            pendingSubUpdate = true
                            RamStatic.currentSale.isPlaceOrder = false
                            callBack.invoke(1, 3, null, null)
                        } else {
                            RamStatic.roundingType = RoundingType.WIPE_ZERO_JIAO
                            pendingSubUpdate = true
                            RamStatic.currentSale.isPlaceOrder = true
                            callBack.invoke(1, 3, null, null)
                        }
                    }

                // free-of-charge key
                actionType != null && actionType == 3 -> {
                    // Sent only when some amount can be modified.
                    if (canModifyAmount.signum() > 0) {
                        callBack.invoke(1, 4, null, null)
                    } else {
                        showToast(R.string.fix_price_product_cant_free)
                    }
                }

                    else -> {
                        // Refuses to submit while a debounced calculation is still pending, so the
                        // fields reflect the last edit.
                        if (calculating.get()) return false

                        val newReduceMoney = binding.subMoneyTv.text.toDecimal()
                        val newAfterDiscount = binding.afterMoneyTv.text.toDecimal()
                        val limit = if (isLimitedMode) canDiscountAmount.abs() else canDiscountAmount
                        val lastModified = RamStatic.currentSale.sellingData

                        // The limit applies only when it is positive. For example, a deduction of
                        // 30 against a limit of 20 shows a toast and returns false.
                        if (!lastModified.skipDiscountLimit && newReduceMoney.compareTo(limit) > 0 && limit.compareTo(BigDecimal.ZERO) > 0) {
                            showToast("扣减金额不能大于可折扣总额")
                            return false
                        }
                        // During a cancel, the deduction may not exceed the amount after discount.
                        if (RamStatic.currentSale.isCanceling && newReduceMoney.compareTo(newAfterDiscount) > 0) {
                            showToast("折扣不能大于还款金额")
                            return false
                        }

                        // Both fields must be non-empty. The discount is converted to the paid
                        // percent and sent with the last scheduled code. The screen closes only if
                        // callBack returns true.
                        val callBackResult = if (discountType == 0 || discountType == 1 || discountType == 2) {
                            val s = binding.discountTv.text.toString()
                            if (TextUtils.isEmpty(s)) {
                                showToast(R.string.discount_not_null)
                                return false
                            }
                            val s2 = binding.afterMoneyTv.text.toString()
                            if (TextUtils.isEmpty(s2)) {
                                showToast(R.string.after_discount_amount_not_null)
                                return false
                            }
                            callBack.invoke(1, discountType, paidDiscount(s), s2)
                        } else {
                            true
                        }
                        if (callBackResult) requireActivity().onBackPressed()
                    }
                }
                return true
            }
        })

        // The keyboard is hosted as a child fragment in keyboardFl.
        childFragmentManager.beginTransaction()
            .add(binding.keyboardFl.id, numberKeyboard)
            .commit()

        initViews()
        // FragmentTransaction.commit runs asynchronously, so the wipe button is refreshed after a
        // delay rather than straight away.
        ThreadUtil.postDelayed({ refreshWipeZeroButton() }, 200)
        return binding.root
    }

    /**
     * The timer is cancelled before the bindings are cleared so no queued calculation runs
     * afterwards.
     */
    override fun onDestroyView() {
        delayTimer.cancel()
        super.onDestroyView()
        titleBarBinding = null
        _binding = null
    }

    /**
     * Reacts only to events of type 19. The notice text is rebuilt first and then replaced by the
     * recomputed non-discountable notice when that amount is above zero. The after-money field is
     * overwritten unless its row is active. If the row is active and the typed value differs, that
     * value is used for the deduction. The deduction is original minus the payable amount plus the
     * fee.
     */
    @Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        if (!isActive() || event.type != 19) return

        val info = buildDiscountInfo()
        val extSb = info.first
        val totalAdditionalFee = info.second
        showExtPayInfo(extSb)

        val cannotDiscountInfo =
            calculateAmountAboutDiscount(RamStatic.currentSale.sellingData).cannotDiscountAmount
        showCannotDiscountInfo(cannotDiscountInfo)

        var saleMoney = calcPayableAmount()
        binding.afterMoneySubTv.text = getString(
            R.string.after_money_sub_str,
            NumUtil.formatNumber(RamStatic.currentSale.sellingData.discountPercent) + "%",
            CurrencyConfig.symbol + saleMoney
        )

        if (!binding.afterMoneyLl.isActivated) {
            binding.afterMoneyTv.text = (saleMoney - totalAdditionalFee).toShowString()
        } else {
            val currentAfterMoney = binding.afterMoneyTv.text.toDecimal()
            if ((saleMoney - totalAdditionalFee).compareTo(currentAfterMoney) != 0) {
                saleMoney = currentAfterMoney
            }
        }

        val subtract = originalAmount - saleMoney + totalAdditionalFee
        // The flag is cleared only after the write, so the deduction watcher still skips this
        // update.
        if (pendingSubUpdate) {
            binding.subMoneyTv.text = subtract.toShowString()
            pendingSubUpdate = false
        } else {
            if (!binding.discountLl.isActivated) {
                // The discount is the discountable share of the payable amount, to three places.
                // For example, payable 90, non-discountable 10 and discountable 100 give 80.000,
                // shown through DiscountUtil. "--" appears when the deduction exceeds the
                // discountable amount or that amount is zero.
                binding.discountTv.text = if (subtract <= canDiscountAmount && canDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
                    val discount = (saleMoney - cannotDiscountInfo)
                        .multiply(NumUtil.HUNDRED)
                        .divide(canDiscountAmount, 3, RoundingMode.HALF_UP)
                    DiscountUtil.toDiscountPercent(discount).toShowString()
                } else "--"
            }
            if (!binding.subLl.isActivated) {
                binding.subMoneyTv.text = subtract.toShowString()
            }
        }

        refreshWipeZeroButton()
        // After confirm, enter is pressed so the recalculated values are submitted; otherwise the
        // keyboard is hidden.
        if (confirmed) numberKeyboard.handleKey(KeyEvent.KEYCODE_ENTER)
        else numberKeyboard.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // DiscountAdapter inflates its items with this inflater, so it is assigned before the list
        // creates any holders.
        inflater = requireActivity().layoutInflater
        selectDefaultTab()
    }

    /**
     * Labels come from the constructor array and values from discountValues at the same position.
     * A tap activates the discount row and hands the shown form of the value to the keyboard.
     */
    inner class DiscountAdapter(
        private val discounts: Array<String>
    ) : RecyclerView.Adapter<DiscountAdapter.Holder>() {

        override fun getItemCount(): Int = discounts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(inflater.inflate(R.layout.item_checkout_discount_tv, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val discountTv: TextView = holder.itemView.findViewById(R.id.discount_tv)
            discountTv.text = discounts[position]
            holder.itemView.setOnClickListener {
                onClick(binding.discountLl)
                numberKeyboard.applyDiscountValue(shownDiscount(discountValues[position].toDecimal()))
            }
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
