package app.discount;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.checkout.vo.Paymethod;

/**
 * Where checkout code finds the discount calculator and the pay-method discount figures.
 */
public final class DiscountHelper {
    private DiscountHelper() {
    }

    /**
     * The calculator that prices a basket for the given sale type. This build has one promotion
     * engine, which serves every type.
     */
    public static DiscountCalculator getCalculator(int saleType) {
        return DiscountCalculator.getInstance();
    }

    /**
     * The pay methods' discount money of the sale (SellingData.paymentDiscountResult, by pay
     * method code; a surcharge is negative) keyed by the code as the pay records carry it.
     */
    public static Map<Integer, BigDecimal> buildAmountMap(Map<Long, BigDecimal> discounts) {
        Map<Integer, BigDecimal> amounts = new HashMap<>();
        if (discounts != null) {
            for (Map.Entry<Long, BigDecimal> entry : discounts.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    amounts.put(entry.getKey().intValue(), entry.getValue());
                }
            }
        }
        return amounts;
    }

    /**
     * Gives the pay record the amount its payment covers before its pay method's discount: the
     * discount money of its code is added back (a surcharge, being negative, comes off), so the
     * promotion engine shares the sale out over the payments as they were before it.
     */
    public static void applyDiscount(Paymethod paymethod, Map<Integer, BigDecimal> amountMap) {
        BigDecimal discount = amountMap == null || paymethod.getCode() == null ? null : amountMap.get(paymethod.getCode());
        if (discount != null && paymethod.getAmount() != null) {
            paymethod.setAmount(paymethod.getAmount().add(discount));
        }
    }

    /** The first coupon of the list (the sale's coupons in use), or null when none is. */
    public static <T> T findCoupon(List<T> coupons) {
        if (coupons != null) {
            for (T coupon : coupons) {
                if (coupon != null) {
                    return coupon;
                }
            }
        }
        return null;
    }
}
