/*
 * Works out coupon discounts for a sale and writes them onto shared state instead of returning
 * them. calculateCoupons filters the chosen coupons, sends a consume request and spreads each
 * returned total over the coupon quantity. It then stores the result on the current sale, either
 * as pending or merged into ThirdPartyCouponHolder.usedCoupons, and recalculates the sale.
 * applyCouponAmounts reads the consume responses held in CouponDataHolder and
 * ThirdPartyCouponHolder, keeps the successful ones and lowers the payment amount by their total
 * discount. Callers of calculateCoupons learn the outcome only through the listener codes.
 */
@file:JvmName("CouponAmountHelper")

package cn.valririo.www.util

import coupon.CouponDataHolder
import coupon.ThirdPartyCouponHolder
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.vo.SdkTicketPayment
import app.config.RamStatic
import app.resource.ResourceIds
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Applies coupon consumption amounts to a SDK ticket payment.
 */
fun applyCouponAmounts(ticketPayment: SdkTicketPayment, amount: BigDecimal) {
    // Only successful responses count. For example, amount 100 with successful discounts 10 and 5
    // and one failed response gives 85. With none successful, the deduction stays zero, the amount
    // becomes the full amount and localOrderNo is left unchanged.
    if (ticketPayment.isCoupon && CouponDataHolder.couponConsumeResponses != null && CouponDataHolder.couponConsumeResponses!!.isNotEmpty()) {
        val responses = ArrayList<ConsumeCouponResponseDTO>(4)
        var deduction = BigDecimal.ZERO
        for (couponHolder in CouponDataHolder.couponConsumeResponses!!) {
            if (couponHolder.isSuccess) {
                responses.add(couponHolder.result)
                deduction = deduction.add(couponHolder.result.totalDiscountAmount)
            }
        }
        ticketPayment.consumeCoupons = responses
        if (responses.isNotEmpty()) ticketPayment.localOrderNo = responses[0].localOrderNo
        ticketPayment.amount = amount.subtract(deduction)
    }

    // Third-party coupons
    if (ticketPayment.isCoupon && ThirdPartyCouponHolder.thirdPartyConsumeResponses.isNotEmpty()) {
        // When both holders have responses, this block runs second and overwrites localOrderNo and
        // amount. The amount is recomputed from the amount parameter, not from the first block's
        // result.
        val responses = ArrayList<ThirdPartyConsumeResponseInfo>(4)
        var deduction = BigDecimal.ZERO
        for (couponHolder in ThirdPartyCouponHolder.thirdPartyConsumeResponses) {
            if (couponHolder.isSuccess) {
                responses.add(couponHolder.result)
                deduction = deduction.add(couponHolder.result.totalDiscountAmount)
            }
        }
        ticketPayment.consumeCouponV2s = responses
        if (responses.isNotEmpty()) ticketPayment.localOrderNo = responses[0].localOrderNo
        // The coupon discount is deducted from the amount only for pay methods that call for it
        if (ThirdPartyCouponHolder.shouldDeductCouponAmount(ticketPayment.payMethodCode.toInt())) {
            ticketPayment.amount = amount.subtract(deduction)
        } else {
            // Pay methods that do not deduct keep the full amount, and the discount is only
            // recorded in consumeCouponV2s.
            ticketPayment.amount = amount
        }
    }
}

/**
 * Calculates which coupons can be applied to the current sale.
 *
 * @param useCoupons     Coupons selected by the user with their usage quantities.
 * @param payMethodCode  Code of the currently selected payment method.
 * @param sn             When empty, the result is only stored on the current sale.
 * @param fromCheckout   True when called from the checkout flow.
 * @param listener       Callback with (errorCode, errorMessage). 0 = success.
 */
fun calculateCoupons(
    useCoupons: List<UsePrepareCouponV2>,
    payMethodCode: Int,
    sn: String,
    fromCheckout: Boolean = false,
    listener: (Int, String?) -> Unit
) {
    // A null result and an empty result are handled differently. Null reports code -3 with no
    // message. Empty means no selected coupon fits a product and reports -1.
    val filteredCoupons = CouponDataHolder.buildConsumeCodeInfos(
        ThirdPartyCouponHolder.usedCoupons, useCoupons, fromCheckout
    )
    if (filteredCoupons == null) {
        listener(-3, null)
        return
    }
    if (filteredCoupons.isEmpty()) {
        listener(-1, getStringById(ResourceIds.tuangou_coupon_product_not_found))
        return
    }
    // The listener fires only from the success or error callback, so the updated coupons should
    // not be read before it runs.
    val requests = ThirdPartyCouponHolder.requestConsume(payMethodCode.toString(), filteredCoupons)
    requests.onSuccess { response ->
        if (response.isSuccess) {
            val result = response.result
            val errorMsg = StringBuilder(256)
            if (result != null) {
                // Build resultList: selected coupons that matched the API response
                val resultList = ArrayList<UsePrepareCouponV2>(filteredCoupons.size)
                for (responseInfo in result.consumeInfo) {
                    // Response lines are matched by couponCode, and only the first selected coupon
                    // with that code is updated. Response amounts are totals, divided by qty at
                    // nine decimals, so bookAmount 30 with qty 3 gives 10. A qty of 0 makes divide
                    // throw ArithmeticException.
                    val match = useCoupons.firstOrNull { it.prepareCoupon.couponCode == responseInfo.couponCode }
                    if (match != null) {
                        val pc = match.prepareCoupon
                        pc.couponUseAmount = responseInfo.couponUseAmount
                        val qty = BigDecimal.valueOf(match.qty.toLong())
                        pc.bookAmount = responseInfo.bookAmount.divide(qty, 9, RoundingMode.HALF_UP).stripTrailingZerosSafe()
                        pc.discountAmount = responseInfo.discountAmount.divide(qty, 9, RoundingMode.HALF_UP).stripTrailingZerosSafe()
                        resultList.add(match)
                    }
                }
                // Coupons not matched → set use amount to zero
                useCoupons.filter { !resultList.contains(it) }.forEach { notMatched ->
                    notMatched.prepareCoupon.couponUseAmount = BigDecimal.ZERO
                }
                if (errorMsg.isNotEmpty()) {
                    errorMsg.deleteCharAt(errorMsg.length - 1)
                }
            } else {
                errorMsg.append(response.getAllErrorMessage())
            }
            // Nothing is appended to errorMsg on the non-null path, so any non-null result reaches
            // the store branch.
            if (errorMsg.isEmpty()) {
                // An empty sn stores the result as pending and leaves usedCoupons untouched.
                // Otherwise the selection is merged into the used list.
                if (sn.isEmpty()) {
                    RamStatic.currentSale.sellingData.pendingCouponConsumeResult = result
                } else {
                    // Coupons already in use and copies of the new selection are checked together
                    // against this response.
                    val newList = ArrayList<UsePrepareCouponV2>(ThirdPartyCouponHolder.usedCoupons)
                    val copyList = useCoupons.map { it.copy() }
                    newList.addAll(copyList)
                    // Find coupons that can't be used
                    val remove = ArrayList<UsePrepareCouponV2>()
                    for (useCoupon in newList) {
                        val consumption = result.consumeInfo.firstOrNull { it.couponCode == useCoupon.prepareCoupon.couponCode }
                        // Any coupon, old or new, whose code is missing from the response is
                        // dropped.
                        if (consumption == null) {
                            remove.add(useCoupon)
                            continue
                        }
                        val consumeCoupon = filteredCoupons.firstOrNull { it.code == useCoupon.prepareCoupon.couponCode }
                        val consumeCount = consumeCoupon?.consumeCount ?: 0
                        // A consumeCount of 0, meaning no matching filtered entry, keeps the
                        // current qty and amounts. Otherwise qty becomes the consumed count and
                        // the four totals are spread over it. For example, consumeCount 2 with
                        // couponUseAmount 50 gives 25 per unit.
                        if (consumeCount != 0 && useCoupon.qty != consumeCount) {
                            useCoupon.qty = consumeCount
                            val consumeQty = BigDecimal.valueOf(useCoupon.qty.toLong())
                            useCoupon.prepareCoupon.bookAmount = consumption.bookAmount.divide(consumeQty, 9, RoundingMode.HALF_UP).stripTrailingZerosSafe()
                            useCoupon.prepareCoupon.discountAmount = consumption.discountAmount.divide(consumeQty, 9, RoundingMode.HALF_UP).stripTrailingZerosSafe()
                            useCoupon.prepareCoupon.couponUseAmount = consumption.couponUseAmount.divide(consumeQty, 9, RoundingMode.HALF_UP).stripTrailingZerosSafe()
                            useCoupon.prepareCoupon.couponCanUseAmount = consumption.couponCanUseAmount.divide(consumeQty, 9, RoundingMode.HALF_UP).stripTrailingZerosSafe()
                        }
                    }
                    // removeAll takes out every list item equal to a flagged one, so equal
                    // duplicates go together.
                    newList.removeAll(remove.toSet())
                    ThirdPartyCouponHolder.usedCoupons = newList
                    RamStatic.currentSale.sellingData.couponConsumeResult = result
                }
                // The sale is recalculated after either store path, before success code 0 is
                // reported.
                RamStatic.currentSale.recalculate()
                listener(0, getStringById(ResourceIds.tuangou_coupon_calculated_success))
            } else {
                listener(-1, errorMsg.toString())
            }
        } else {
            // Every failure reaches the listener as -1 with a message. Only the null filter result
            // uses -3.
            listener(-1, response.getAllErrorMessage())
        }
    }.onError { volleyError ->
        listener(-1, getStringById(ResourceIds.tuangou_coupon_calculated_fail))
    }
}
