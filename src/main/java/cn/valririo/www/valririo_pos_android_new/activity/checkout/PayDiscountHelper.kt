/*
 * These PayFragment extensions apply a change to the order total: a new price, a discount rate, a
 * free order, or dropping the fractional part. Each writes to checkoutData and the fragment's
 * payment fields, and most then call refreshPaymentState. afterAmountInput and afterDiscountInput
 * first call checkCashierDiscountAndPriceAuth. When it returns false, an auth dialog is showing,
 * and its success callback calls the same input function again and then afterDiscountSet, which
 * redraws the discount summary. freeDiscount may show a warning and a reason popup before
 * afterFreeDiscount toggles freeOrder. calculateAmountAboutDiscount splits an order into the part
 * a discount may change and the part it may not.
 */
@file:JvmName("PayDiscountHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.toDecimal
import cn.valririo.www.util.toDisplayString
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.app.AppConfig
import app.config.CurrencyConfig
import app.config.RamStatic
import app.payment.DiscountAmounts
import app.log.AppLog
import app.discount.SellingData
import java.math.BigDecimal
import java.math.RoundingMode

// -------------------------------------------------------
// 折扣与金额处理
/**
 * 按输入的折后金额改价
 */
fun PayFragment.afterAmountInput(
    updateType: Int,
    discountStr: String?,
    afterAmountStr: String?,
    checkLowestDiscount: Boolean
): Boolean {
    // The price-change path sets discountType to 0. afterDiscountSet later overwrites it with
    // lastDiscountType.
    discountType = 0
    // stripZeros plus toPlainString turns "80.00" into "80" before the rate check. A null
    // discountStr stays null, which makes checkCashierDiscountAndPriceAuth skip its rate check.
    val discountValue =
        if (discountStr != null) ClickUtil.stripZeros(discountStr.toDecimal()).toPlainString() else null
    if (checkLowestDiscount) {
        // The lambda calls this function again after a successful authorization. Because type 1 is
        // passed, afterDiscountSet(1) runs afterwards and shows the change-price summary text.
        if (!checkCashierDiscountAndPriceAuth(
                1,
                discountValue,
                afterAmountStr
            ) { type, discount, amount, checkAgain ->
                afterAmountInput(
                    type, discount, amount, checkAgain
                )
            }
        ) {
            // False means nothing was applied; the change happens later, only from the auth
            // dialog's callback.
            return false
        }
    }
    val afterAmount = afterAmountStr.toDecimal()
    val (canDiscountAmount, cannotDiscountAmount) = calculateAmountAboutDiscount(checkoutData)
    // With nothing discountable the division is skipped and couponAmount keeps its previous value.
    if (canDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
        // couponAmount becomes the percentage of the discountable part that remains. Example:
        // afterAmount 90, cannotDiscountAmount 20 and canDiscountAmount 80 give (90 - 20) × 100 /
        // 80 = 87.500000000.
        couponAmount = afterAmount.subtract(cannotDiscountAmount).multiply(NumberUtil2.ONE_HUNDRED).divide(
            canDiscountAmount,
            9,
            RoundingMode.HALF_EVEN
        )
    }
    // A price change is stored in customAmount, not as a rate, so the rate goes back to 100.
    // afterDiscountSet treats a rate of 100 with a null customAmount as an unchanged order.
    checkoutData.discount = NumberUtil2.ONE_HUNDRED
    freeDiscountReason = null
    checkoutData.freeOrder = false

    // Entering exactly originalAmount clears customAmount, so the order counts as restored.
    if (afterAmount.compareTo(originalAmount) != 0) {
        checkoutData.customAmount = afterAmount
    } else {
        checkoutData.customAmount = null
    }
    // Any points payment is reset whenever the price is changed.
    checkoutData.payPoint = BigDecimal.ZERO
    checkoutData.payPointType = 0
    checkoutData.freeOrder = false
    freeDiscountReason = null
    // Prepaid card costs are dropped and unchecked in the adapter, cash rounding is turned back
    // on, and a toast tells the cashier the card was cleared.
    if (prepaidCardCosts != null && !prepaidCardCosts.isEmpty()) {
        prepaidAmount = BigDecimal.ZERO
        prepaidCardCosts.clear()
        payMethodAdapter.setPrepaidCardChecked(false)
        payMethodAdapter.notifyDataSetChanged()
        isCashRounding = true
        isFromCoupon = false
        ManagerApp.getInstance().showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.clear_prepaid_card_hint))
    }
    // True tells the caller the change was applied directly, with no auth dialog.
    refreshPaymentState()
    return true
}

/**
 * 按输入的折扣率打折
 */
fun PayFragment.afterDiscountInput(
    updateType: Int,
    discountStr: String?,
    afterAmountStr: String?,
    checkLowestDiscount: Boolean
): Boolean {
    discountType = 1
    // The current pay state is saved in RamStatic; wipeZero copies it back into lastPayState.
    RamStatic.lastPayState = lastPayState
    // This must be set before the check because the auth dialog reads couponAmount. discountStr
    // must not be null; a non-numeric string falls back to 100.
    couponAmount = NumberUtil2.toDecimalOrDefault(discountStr!!, NumberUtil2.ONE_HUNDRED)
    // A normalized copy of the rate is used for the limit check and its warning text; couponAmount
    // keeps the parsed value.
    val discountValue = ClickUtil.stripZeros(discountStr.toDecimal()).toPlainString()
    if (checkLowestDiscount) {
        if (!checkCashierDiscountAndPriceAuth(
                0,
                discountValue,
                afterAmountStr
            ) { type, discount, amount, checkAgain ->
                afterDiscountInput(
                    type, discount, amount, checkAgain
                )
            }
        ) {
            return false
        }
    }
    // Trailing zeros are stripped after the check, so an input of 85.00 is stored as 85 in
    // checkoutData.discount.
    couponAmount = ClickUtil.stripZeros(couponAmount)
    discountEt.setText(discountStr)
    // Setting a rate clears any custom price, and afterDiscountSet then shows the rate summary.
    checkoutData.customAmount = null
    freeDiscountReason = null
    checkoutData.freeOrder = false
    checkoutData.discount = couponAmount
    checkoutData.payPoint = BigDecimal.ZERO
    AppLog.i("sellingData.payPoint = " + checkoutData.payPoint)
    if (prepaidCardCosts != null && !prepaidCardCosts.isEmpty()) {
        prepaidAmount = BigDecimal.ZERO
        prepaidCardCosts.clear()
        payMethodAdapter.setPrepaidCardChecked(false)
        payMethodAdapter.notifyDataSetChanged()
        isCashRounding = true
        isFromCoupon = false
        ManagerApp.getInstance()
            .showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.clear_prepaid_card_hint))
    }
    onDiscountRateChanged()
    refreshPaymentState()
    return true
}

/**
 * 根据已有信息刷新折扣界面
 *
 * @param updateType 1 改价  2 减钱  3 使用最后一次的更新类型
 */
fun PayFragment.afterDiscountSet(updateType: Int) {
    //1.整单还原 （抹零和折扣都还原）
    if (checkoutData.discount.compareTo(NumberUtil2.ONE_HUNDRED) == 0 && checkoutData.customAmount == null) {
        // A rate of 100 with no custom amount counts as no change. The summary text is cleared,
        // the discount rows are hidden, the switch button is shown, and lastUpdateType goes back
        // to the cached default.
        lastUpdateType = PaymentCache.getDefaultUpdateType()
        discountEt.setText("")
        discountDv.visibility = View.GONE
        discountLl.visibility = View.GONE
        discountSwitchBtn.visibility = View.VISIBLE
        if (discountCouponLl.visibility == View.GONE) {
            discountCouponLl.visibility = View.VISIBLE
        }
        original_amount_tv.visibility = View.GONE
        afterAmountTv.text =
            checkoutData.amount.toDisplayString()
    } else {
        //2，设置折扣或者改价时需要显示的结果内容
        val surcharge = checkoutData.discountResult?.getTotalAdditionalFee("surcharge") ?: BigDecimal.ZERO
        val tipFee = checkoutData.discountResult?.getTipFee() ?: BigDecimal.ZERO
        var afterDiscountPrice = checkoutData.amount
        // When useCurrentAmount is set, currentAfterAmount replaces checkoutData.amount; wipeZero
        // sets that field.
        if (checkoutState.useCurrentAmount) {
            afterDiscountPrice = currentAfterAmount
        }
        var newAmount = firstOriginalAmount.subtract(afterDiscountPrice)
        newAmount = newAmount.add(surcharge)
        newAmount = newAmount.add(tipFee)

        var content = ""
        var type = updateType
        // updateType 3 reuses lastUpdateType, so the label matches the previous kind of change.
        if (updateType == 3) {
            type = lastUpdateType
        }

        // A rate other than 100 takes priority: the rate text is shown even if customAmount is
        // also set, and afterAmountTv is only updated in the other branch.
        if (checkoutData.discount.compareTo(NumberUtil2.ONE_HUNDRED) != 0) {
            // 如果是折扣计算
            content = getString(
                cn.valririo.www.valririo_pos_android_new.sorting.R.string.pay_discount_ph,
                NumberUtil2.dcm2String(ClickUtil.stripZeros(checkoutData.discount)),
                CurrencyConfig.symbol + NumberUtil2.dcm2String(newAmount)
            )
        } else {
            // 如果是改价或减钱计算
            afterAmountTv.text =
                afterDiscountPrice.toDisplayString()
            // A type other than 1 or 2 leaves content empty, so discountEt is set to an empty
            // string.
            if (type == 1) {
                content = getString(
                    cn.valririo.www.valririo_pos_android_new.sorting.R.string.pay_change_price_ph,
                    CurrencyConfig.symbol + NumberUtil2.dcm2String(newAmount)
                )
            } else if (type == 2) {
                content = getString(
                    cn.valririo.www.valririo_pos_android_new.sorting.R.string.pay_sub_money_ph,
                    CurrencyConfig.symbol + NumberUtil2.dcm2String(newAmount)
                )
            }
        }
        lastUpdateType = type
        discountEt.setText(content)
        discountDv.visibility = View.VISIBLE
        discountLl.visibility = View.VISIBLE
        discountSwitchBtn.visibility = View.GONE
        // The coupon row is hidden only when the order has customer coupons; otherwise its
        // visibility is left unchanged.
        if (CollectionUtil.isNotEmpty(checkoutData.customerCoupons)) {
            discountCouponLl.visibility = View.GONE
        }
        original_amount_tv.visibility = View.VISIBLE
    }
    // setFreeDiscountResult runs last, so free-order rows can override the discount rows set
    // above. currentUpdateType keeps the raw argument, which may be 3.
    setFreeDiscountResult()
    discountType = lastDiscountType
    currentUpdateType = updateType
}

/**
 * 免单或取消免单
 */
fun PayFragment.afterFreeDiscount(updateType: Int) {
    // The same call both applies and cancels a free order. In both cases the rate, custom amount
    // and points are reset, so a free order never combines with them.
    checkoutData.freeOrder = !checkoutData.freeOrder
    isCashRounding = true
    checkoutData.payPoint = BigDecimal.ZERO
    checkoutData.payPointType = 0
    checkoutData.discount = NumberUtil2.ONE_HUNDRED
    checkoutData.customAmount = null
    currentUpdateType = updateType
    refreshPaymentState()
}

/**
 * 免单设置
 */
fun PayFragment.freeDiscount(type: Int) {
    if (!checkoutData.freeOrder) {
        //1.免单操作
        val canEnjoyDiscount = AppConfig.freeOrderIncludeFixedPrice
        if (!canEnjoyDiscount) {
            // 含定价商品时先提示，确认后仍需有可免单的金额才继续免单流程
            val hasFreeDiscountProductEnjoyDiscount = cardAmount.signum() > 0
            val hasFixPriceProduct = cashAmount.signum() > 0
            if (hasFixPriceProduct) {
                val text = getString(
                    cn.valririo.www.valririo_pos_android_new.sorting.R.string.fixed_price_item_cannot_enjoy_free_discount,
                    NumberUtil2.formatAmount(cashAmount)
                )
                val warningDialogFragment = WarningDialogFragment.newInstance(text)
                warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    // Cancelling the warning leaves freeOrder unchanged.
                    override fun onCancel() {}
                    override fun onConfirm() {
                        if (hasFreeDiscountProductEnjoyDiscount) {
                            showFreeDiscountReasonInput(type)
                        }
                    }

                    // A result from the warning is handled the same way as a confirm.
                    override fun onResult(data: Intent?) {
                        if (hasFreeDiscountProductEnjoyDiscount) {
                            showFreeDiscountReasonInput(type)
                        }
                    }
                })
                warningDialogFragment.show(this)
            } else {
                showFreeDiscountReasonInput(type)
            }
        } else {
            showFreeDiscountReasonInput(type)
        }
    } else {
        //2.取消免单操作
        afterFreeDiscount(type)
    }
}

/**
 * 即将，或正在免单操作时，检测和显示填写免单原因的操作
 */
fun PayFragment.showFreeDiscountReasonInput(type: Int) {
    // When a reason is required, an empty entry only shows a toast and leaves the popup open. A
    // non-empty reason is saved, the free order is applied, and onBackPressed closes the popup.
    if (AppConfig.needFreeDiscountReason) {
        val popupRemark = PopupRemark.newInstance("")
        popupRemark.setType(7)
        popupRemark.setOnRemarkListener(object : PopupRemark.OnRemarkListener {
            override fun onRemark(s: String?) {
                if (TextUtils.isEmpty(s)) {
                    showToast(cn.valririo.www.valririo_pos_android_new.sorting.R.string.input_free_discount_reason)
                } else {
                    freeDiscountReason = s
                    afterFreeDiscount(type)
                    requireActivity().onBackPressed()
                }
            }
        })
        // The popup is added from a posted task, so it appears only after the current call has
        // returned, including a warning's onConfirm.
        uiHandler.post {
            (activity as BaseActivity).addFragment(popupRemark)
        }
    } else {
        afterFreeDiscount(type)
    }
}

/**
 * 检测是否需要授权操作，并且弹出授权框。
 *
 * @return true 无需授权操作，false 弹出了授权框
 */
fun PayFragment.checkCashierDiscountAndPriceAuth(
    discountType: Int,
    discountStr: String?,
    afterAmountStr: String?,
    afterAuth: (Int, String?, String?, Boolean) -> Boolean,
): Boolean {
    //1.检查折扣率
    if (lowestDiscount != null && discountStr != null) {
        // The rate check triggers when lowestDiscount is above the entered rate. Example: with a
        // limit of 80, an input of 75 opens the auth dialog, while 80 passes.
        if (BigDecimal(lowestDiscount).compareTo(BigDecimal(discountStr)) > 0) {
            showToast(
                getString(
                    cn.valririo.www.valririo_pos_android_new.sorting.R.string.lowest_discount_warning,
                    lowestDiscount.toString(), discountStr
                )
            )
            val authDialogFragment =
                AuthDialogFragment.newInstance(222222L)
            // The dialog receives couponAmount, which afterDiscountInput sets beforehand, and the
            // reduction originalAmount − afterAmountStr. An empty or unparsable string leaves the
            // reduction at 0.
            authDialogFragment.setDiscount(couponAmount.toFloat())
            var afterAmount = BigDecimal.ZERO
            if (!TextUtils.isEmpty(afterAmountStr)) {
                try {
                    afterAmount = originalAmount.subtract(BigDecimal(afterAmountStr))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            authDialogFragment.setReduceAmount(afterAmount)
            authDialogFragment.setListener(object : AuthDialogFragment.OnAuthListener {
                // The authorizing cashier's limits replace lowestDiscount and lowestPrice.
                // afterAuth runs with the check flag true, so the input is checked again against
                // the new limits. Only if it is then applied does onBackPressed close the dialog
                // and afterDiscountSet redraw the summary.
                override fun onAuthSuccess(sdkCashier: SdkCashier) {
                    lowestDiscount = sdkCashier.getLowestDiscount()
                    lowestPrice = sdkCashier.getLowestPrice()
                    if (afterAuth(discountType, discountStr, afterAmountStr, true)) {
                        requireActivity().onBackPressed()
                        afterDiscountSet(discountType)
                    }
                }

                override fun onCancel() {}
            })
            authDialogFragment.show(this)
            // False means a dialog is showing and the caller must not apply the change yet.
            return false
        }
    }
    //2.检查价格
    var afterAmount: BigDecimal? = null
    if (!TextUtils.isEmpty(afterAmountStr)) {
        try {
            afterAmount = originalAmount.subtract(BigDecimal(afterAmountStr))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    if (lowestPrice != null && afterAmount != null) {
        // The price check triggers when lowestPrice is below the reduction. Example: lowestPrice
        // 20 against a reduction of 30 opens the auth dialog.
        if (lowestPrice.compareTo(afterAmount) < 0) {
            showToast(
                getString(
                    cn.valririo.www.valririo_pos_android_new.sorting.R.string.lowest_price_warning,
                    lowestPrice.toString(),
                    NumberUtil2.dcm2String(afterAmount)
                )
            )
            // The flow is the same as the rate check above, but the dialog is created with a
            // different id.
            val authDialogFragment =
                AuthDialogFragment.newInstance(222223L)
            authDialogFragment.setDiscount(couponAmount.toFloat())
            var afterAmount = BigDecimal.ZERO
            if (!TextUtils.isEmpty(afterAmountStr)) {
                try {
                    afterAmount = originalAmount.subtract(BigDecimal(afterAmountStr))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            authDialogFragment.setReduceAmount(afterAmount)
            authDialogFragment.setListener(object : AuthDialogFragment.OnAuthListener {
                override fun onAuthSuccess(sdkCashier: SdkCashier) {
                    lowestDiscount = sdkCashier.getLowestDiscount()
                    lowestPrice = sdkCashier.getLowestPrice()
                    if (afterAuth(discountType, discountStr, afterAmountStr, true)) {
                        requireActivity().onBackPressed()
                        afterDiscountSet(discountType)
                    }
                }

                override fun onCancel() {}
            })
            authDialogFragment.show(this)
            return false
        }
    }
    // True is returned when a limit is null, the input is missing or unparsable, or the input is
    // within both limits.
    return true
}

/**
 * 设置"免单"UI
 */
fun PayFragment.setFreeDiscountResult() {
    // The free-order row shows "-" followed by originalAmount minus the current discounted price.
    if (checkoutData.freeOrder) {
        discountDv.visibility = View.GONE
        discountLl.visibility = View.GONE
        free_order_ll.visibility = View.VISIBLE
        free_order_dv.visibility = View.VISIBLE
        discountSwitchBtn.visibility = View.GONE
        var afterDiscountPrice = checkoutData.amount
        if (checkoutState.useCurrentAmount) {
            afterDiscountPrice = currentAfterAmount
        }
        val b = originalAmount.subtract(afterDiscountPrice)
        free_order_tv.text = ("-" + NumberUtil2.dcm2String(b))
    } else {
        free_order_ll.visibility = View.GONE
        free_order_dv.visibility = View.GONE
        // The switch button is shown again only if the discount row is hidden, so it never appears
        // next to an active discount summary.
        if (discountLl.visibility == View.GONE) {
            discountSwitchBtn.visibility = View.VISIBLE
        }
    }
}

/**
 * 抹去金额的小数部分
 */
fun PayFragment.wipeZero() {
    // toInt drops the fractional part, so an amount of 12.80 becomes 12.
    val wipeValue = BigDecimal(checkoutData.amount.toInt())
    originalAmount = wipeValue
    currentAfterAmount = wipeValue
    payAmount = wipeValue
    // With two or more pay items, the second one gets the remainder after the first. Example:
    // wipeValue 12 with a first item of 5 gives 7. Coupon payments keep their amounts, and only
    // the first two items are touched.
    if (payItems.size > 1) {
        if (!payItems[1].payMethod.isCouponPay) { // 券支付不调整金额
            payItems[1].amount = wipeValue.subtract(payItems[0].amount)
        }
    } else {
        if (!payItems[0].payMethod.isCouponPay) {
            payItems[0].amount = wipeValue
        }
    }
    // discountType stays 6 through updatePayUI and refreshPaymentState, and is set to 1 at the
    // end.
    discountType = 6
    updatePayUI("s2")
    isCashRounding = true
    // The pay state saved in RamStatic by afterDiscountInput is restored here.
    lastPayState = RamStatic.lastPayState
    if (prepaidCardCosts != null && !prepaidCardCosts.isEmpty()) {
        prepaidAmount = BigDecimal.ZERO
        prepaidCardCosts.clear()
        payMethodAdapter.setPrepaidCardChecked(false)
        payMethodAdapter.notifyDataSetChanged()
        isFromCoupon = false
        ManagerApp.getInstance().showToast(getString(cn.valririo.www.valririo_pos_android_new.sorting.R.string.clear_prepaid_card_hint))
    }
    refreshPaymentState()
    discountType = 1
}

/**
 * 计算除开 ‘不可参与折扣商品’ ‘部分属性’ 和其他费用 外，剩下的可以用于变动的金额
 */
fun calculateAmountAboutDiscount(sellingData: SellingData): DiscountAmounts {
    AppLog.i("KKKKK caculateAmountAboutDiscount")
    var cannotDiscountAmount = BigDecimal.ZERO//不能参与折扣的金额
    var canNotDiscountAmountWithAdditional = BigDecimal.ZERO
    for (p in sellingData.salingPlus) {
        // && binds tighter than ||, so a line stays discountable if it has
        // CUSTOMER_PASS_PRODUCT_DISCOUNT, or is neither a disabled-discount product nor a virtual
        // fixed-price product. For such lines only the tag prices are excluded; for any other line
        // the whole line amount is excluded.
        if (p.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) || (!p.sdkProduct.isDisableDiscountProduct) && (!p.sdkProduct.isVirtualFixPriceProduct)) {
            val tags = p.getTags()
            if (CollectionUtil.isNotEmpty(tags)) {
                var allTagPrice = BigDecimal.ZERO
                for (tag in tags) {
                    val tagPrice = NumberUtil2.parseDecimal(tag.getAttributeValue())
                    // Only non-zero tags without enjoyDiscount count. Example: a tag price of 2
                    // with quantity 3 adds 6.
                    if (tagPrice.compareTo(BigDecimal.ZERO) != 0 && !tag.enjoyDiscount()) {
                        allTagPrice = allTagPrice.add(tagPrice.multiply(p.getQty()))
                    }
                }
                AppLog.i("allTagPrice = $allTagPrice")
                cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice)
                canNotDiscountAmountWithAdditional = canNotDiscountAmountWithAdditional.add(allTagPrice)
            }
        } else {
            AppLog.i("KKKKKK product = ${p.sdkProduct.name}, amount = ${p.amount}")
            // With discountNoDiscountProducts on, these lines stay in the discountable part. They
            // are still excluded from the WithAdditional totals, which differ from the plain
            // totals only here.
            if (!AppConfig.discountNoDiscountProducts) {
                cannotDiscountAmount = cannotDiscountAmount.add(p.amount)
            }
            canNotDiscountAmountWithAdditional = canNotDiscountAmountWithAdditional.add(p.amount)
        }
    }
    // Service fee and service tax count as non-discountable only when serviceFeeCanDiscount is off
    // and discountResult exists.
    if (!AppConfig.serviceFeeCanDiscount && sellingData.discountResult != null) {
        cannotDiscountAmount = cannotDiscountAmount.add(sellingData.discountResult.getServiceFee())
        cannotDiscountAmount = cannotDiscountAmount.add(sellingData.discountResult.getServiceTaxFee())
        canNotDiscountAmountWithAdditional =
            canNotDiscountAmountWithAdditional.add(sellingData.discountResult.getServiceFee())
        canNotDiscountAmountWithAdditional =
            canNotDiscountAmountWithAdditional.add(sellingData.discountResult.getServiceTaxFee())
    }
    // The absolute order amount is used, so −50 with 10 excluded gives 40. The result can be zero
    // or negative when exclusions exceed the amount; afterAmountInput skips its division only when
    // it is zero.
    val canDiscountAmount = sellingData.amount.abs().subtract(cannotDiscountAmount)
    val canDiscountAmountWithAdditional =
        sellingData.amount.abs().subtract(canNotDiscountAmountWithAdditional)

    AppLog.i("KKKKKK cannotDiscountAmount = $cannotDiscountAmount, canDiscountAmount = $canDiscountAmount")
    return DiscountAmounts(
        canDiscountAmount,
        cannotDiscountAmount,
        canDiscountAmountWithAdditional,
        canNotDiscountAmountWithAdditional
    )
}
// -------------------------------------------------------
