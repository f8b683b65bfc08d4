package cn.valririo.www.util;

import cn.valririo.www.vo.SdkTicketPayment;

/**
 * Payments as a receipt names them.
 */
public final class PaymentUtil {
    private PaymentUtil() {
    }

    /** The payment's shown name, else its pay method; empty for none. */
    public static String toText(SdkTicketPayment payment) {
        if (payment == null) {
            return "";
        }
        if (!StringUtils.isEmpty(payment.getName())) {
            return payment.getName();
        }
        return payment.getPayMethod() == null ? "" : payment.getPayMethod();
    }
}
