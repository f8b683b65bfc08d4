package cn.valririo.www.util;

import java.math.BigDecimal;

/** The discount as the screen shows it, from the part paid in percent (85 for a price at 85%). */
public final class DiscountUtil {

    private DiscountUtil() {
    }

    /**
     * Where the language counts a discount as the part taken off (ClickUtil.useInverseDiscount),
     * 85 paid shows as 15; elsewhere as 85. The same rule turns the shown figure back.
     */
    public static BigDecimal toDiscountPercent(BigDecimal paidPercent) {
        if (paidPercent == null || !ClickUtil.useInverseDiscount()) {
            return paidPercent;
        }
        return NumUtil.HUNDRED.subtract(paidPercent);
    }
}
