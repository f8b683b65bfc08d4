package selling;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.BasketItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The payments of a receipt before it is saved: the payments of one pay method become one, and
 * each payment carries its share of the goods' selling price (paySellingPrice), in proportion to
 * its amount, the last payment taking what rounding leaves.
 */
public class TicketPaymentUtil {

    private TicketPaymentUtil() {
    }

    /**
     * Merges the payments of one pay method (amounts and coupon fees added, in place) and spreads
     * the calculated sale's original selling price (its basket items' price times quantity) over them.
     */
    public static void mergePayments(DiscountResult discountResult, List<SdkTicketPayment> payments) {
        Map<Integer, SdkTicketPayment> byCode = new LinkedHashMap<>();
        Iterator<SdkTicketPayment> iterator = payments.iterator();
        while (iterator.hasNext()) {
            SdkTicketPayment payment = iterator.next();
            SdkTicketPayment first = byCode.get(payment.getPayMethodCode());
            if (first == null) {
                byCode.put(payment.getPayMethodCode(), payment);
                continue;
            }
            first.setAmount(add(first.getAmount(), payment.getAmount()));
            if (payment.getCouponFee() != null) {
                first.setCouponFee(add(first.getCouponFee(), payment.getCouponFee()));
            }
            iterator.remove();
        }
        if (discountResult == null || discountResult.getDiscountBasketItems() == null) {
            return;
        }
        BigDecimal sellingTotal = BigDecimal.ZERO;
        for (BasketItem item : discountResult.getDiscountBasketItems()) {
            if (item.getOriginalPrice() != null && item.getQuantity() != null) {
                sellingTotal = sellingTotal.add(item.getOriginalPrice().multiply(item.getQuantity()));
            }
        }
        spread(sellingTotal, payments);
    }

    /** Spreads the lines' selling price (sell price times quantity) over the payments. */
    public static void fillPayments(List<Product> products, List<SdkTicketPayment> payments) {
        BigDecimal sellingTotal = BigDecimal.ZERO;
        for (Product product : products) {
            BigDecimal price = product.getSdkProduct() == null ? null : product.getSdkProduct().getSellPrice();
            if (price != null && product.getQty() != null) {
                sellingTotal = sellingTotal.add(price.multiply(product.getQty()));
            }
        }
        spread(sellingTotal, payments);
    }

    private static void spread(BigDecimal sellingTotal, List<SdkTicketPayment> payments) {
        if (payments.isEmpty()) {
            return;
        }
        BigDecimal paid = BigDecimal.ZERO;
        for (SdkTicketPayment payment : payments) {
            paid = add(paid, payment.getAmount());
        }
        BigDecimal left = sellingTotal.setScale(2, RoundingMode.HALF_UP);
        for (int i = 0; i < payments.size(); i++) {
            SdkTicketPayment payment = payments.get(i);
            BigDecimal share;
            if (i == payments.size() - 1) {
                share = left;
            } else if (paid.signum() == 0) {
                share = BigDecimal.ZERO;
            } else {
                share = sellingTotal.multiply(add(BigDecimal.ZERO, payment.getAmount()))
                        .divide(paid, 2, RoundingMode.HALF_UP);
            }
            payment.setPaySellingPrice(share);
            left = left.subtract(share);
        }
    }

    private static BigDecimal add(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).add(b == null ? BigDecimal.ZERO : b);
    }
}
