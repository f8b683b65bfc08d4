/*
 * Read-only record carrying one BigDecimal deduction amount, with no setter to change it.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class PromotionCouponCodeUseByAppointmentLog {
    private BigDecimal deductionAmount;

    public BigDecimal getDeductionAmount() {
        return deductionAmount;
    }
}
