package app.payment

import cn.leapad.valririo.checkout.discount.DiscountResult
import cn.leapad.valririo.checkout.vo.DiscountContext
import cn.leapad.valririo.checkout.vo.RoundingType
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounding ("wiping") of the amount a sale comes to: the wipe types drop the fen (to 0.1), the
 * jiao (to 1) or the yuan (to 10); the median types round to the jiao (half up, up, down) and
 * "three half down" rounds to half a yuan (below 0.3 down, 0.3 to 0.7 to 0.5, above up). The
 * amount wiped is what the sale's total (without pass discounts) loses by it. Automatic rounding
 * applies only to a sale paid in cash.
 */
object RoundingHelper {
    private const val CASH = 1

    /** Whether the sale may be rounded automatically: it is paid in cash only (or not yet by any method). */
    fun canRound(context: DiscountContext?): Boolean {
        val methods = context?.paymethods ?: return true
        return methods.all { it.code == null || it.code == CASH }
    }

    fun isAutoWipe(context: DiscountContext?): Boolean = canRound(context)

    /** The amount after rounding of this type. */
    fun round(amount: BigDecimal, type: RoundingType?): BigDecimal = when (type) {
        RoundingType.WIPE_ZERO_FEN -> amount.setScale(1, RoundingMode.DOWN)
        RoundingType.WIPE_ZERO_JIAO -> amount.setScale(0, RoundingMode.DOWN)
        RoundingType.WIPE_ZERO_YUAN -> amount.divide(BigDecimal.TEN).setScale(0, RoundingMode.DOWN).multiply(BigDecimal.TEN)
        RoundingType.MEDIAN -> amount.setScale(1, RoundingMode.HALF_UP)
        RoundingType.MEDIAN_UP -> amount.setScale(1, RoundingMode.UP)
        RoundingType.MEDIAN_DOWN -> amount.setScale(1, RoundingMode.DOWN)
        RoundingType.THREE_HALF_DOWN -> {
            val whole = amount.setScale(0, RoundingMode.DOWN)
            val rest = amount.subtract(whole).abs()
            val step = when {
                rest < BigDecimal("0.3") -> BigDecimal.ZERO
                rest <= BigDecimal("0.7") -> BigDecimal("0.5")
                else -> BigDecimal.ONE
            }
            if (amount.signum() < 0) whole.subtract(step) else whole.add(step)
        }
        else -> amount
    }

    /** What the sale's total loses by rounding of this type (negative when it rounds up). */
    fun calculate(context: DiscountContext?, result: DiscountResult?, type: RoundingType?): BigDecimal {
        val total = result?.totalAmountWithoutPassDiscount ?: return BigDecimal.ZERO
        return total.subtract(round(total, type))
    }

    fun calcWipeAmount(context: DiscountContext?, result: DiscountResult?, type: RoundingType?): BigDecimal =
        calculate(context, result, type)

    fun format(amount: BigDecimal?): String = NumberUtil2.format(amount ?: BigDecimal.ZERO)
}
