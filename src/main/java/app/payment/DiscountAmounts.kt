package app.payment

import java.math.BigDecimal

/**
 * How a sale's amount splits for a whole-sale discount: the part a discount may change and the
 * part it may not (lines without discount, tag prices outside the discount, service fee), each
 * also counted with the additional fees.
 */
data class DiscountAmounts(
    val canDiscountAmount: BigDecimal,
    val cannotDiscountAmount: BigDecimal,
    val canDiscountAmountWithAdditional: BigDecimal,
    val cannotDiscountAmountWithAdditional: BigDecimal
)
