package app.discount

import app.config.RamStatic
import cn.leapad.valririo.checkout.discount.DiscountResult
import cn.leapad.valririo.checkout.domain.PromotionRule
import cn.leapad.valririo.checkout.vo.CalculateType
import cn.leapad.valririo.checkout.vo.DiscountComposite
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup
import cn.leapad.valririo.checkout.vo.DiscountContext
import cn.leapad.valririo.checkout.vo.DiscountMode
import cn.leapad.valririo.checkout.vo.DiscountModel
import cn.leapad.valririo.checkout.vo.DiscountModelType
import cn.leapad.valririo.checkout.vo.DiscountType
import cn.leapad.valririo.checkout.vo.Paymethod
import cn.leapad.valririo.checkout.vo.SubjectType
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The surcharge that paying with one pay method puts on a sale. The method's surcharge is a
 * percent of the part of the due amount this payment covers (its share of all payments): a
 * positive percent adds money, a negative one takes money off. The money is spread over the
 * basket items by their money, the last item taking the rounding rest, as payment-discount
 * composites of the method's surcharge rule.
 */
class PaymentSurcharge(
	private val paymethod: Paymethod,
	private val method: SdkCustomerPayMethod,
	private val dueAmount: BigDecimal,
	private val totalPaymentAmount: BigDecimal,
	private val compositeList: MutableList<DiscountComposite>
) {

	fun calculate(context: DiscountContext?, result: DiscountResult) {
		val percent = method.surcharge ?: return
		if (percent.signum() == 0 || totalPaymentAmount.signum() == 0 || paymethod.amount == null) return
		val base = dueAmount.multiply(paymethod.amount).divide(totalPaymentAmount, 2, RoundingMode.HALF_UP)
		// Discount money is what comes off, so a surcharge is negative.
		val discount = base.multiply(percent).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).negate()
		if (discount.signum() == 0) return

		val items = result.discountBasketItems.orEmpty()
		var itemsMoney = BigDecimal.ZERO
		items.forEach { itemsMoney = itemsMoney.add(it.getTotalMoney(null, null, null)) }

		val rule = PromotionRule()
		rule.uid = method.surchargePromotionRuleUid ?: 0L
		rule.userId = (method.surchargePromotionRuleUserId ?: 0).toLong()
		rule.name = method.surchargePromotionRule?.name
		val group = DiscountCompositeGroup(DiscountModel(DiscountModelType.PAYMENT_DISCOUNT))
		group.discountModel.promotionRuleConfiguration.promotionRule = rule

		var rest = discount
		items.forEachIndexed { i, item ->
			val share = if (i == items.size - 1 || itemsMoney.signum() == 0) rest
			else discount.multiply(item.getTotalMoney(null, null, null)).divide(itemsMoney, 2, RoundingMode.HALF_UP)
			rest = rest.subtract(share)
			val composite = DiscountComposite(group, item)
			composite.discountType = DiscountType.ENTIRE_DISCOUNT
			composite.subjectType = SubjectType.Sell
			composite.calculateType = CalculateType.Money
			composite.discountMode = DiscountMode.No_Enjoy_Promotion
			composite.quantity = item.quantity
			composite.discount = percent
			composite.discountMoney = share
			composite.discountPrice = if (item.quantity == null || item.quantity.signum() == 0) share
			else share.divide(item.quantity, 2, RoundingMode.HALF_UP)
			composite.credentialPrice = BigDecimal.ZERO
			composite.credentialMoney = BigDecimal.ZERO
			group.discountComposites.add(composite)
			compositeList.add(composite)
		}

		val paymentDiscounts = RamStatic.currentSale.sellingData.paymentDiscountResult
		val code = paymethod.code.toLong()
		paymentDiscounts[code] = (paymentDiscounts[code] ?: BigDecimal.ZERO).add(discount)
		result.totalAmountWithoutPassDiscount = result.totalAmountWithoutPassDiscount.subtract(discount)
	}
}
