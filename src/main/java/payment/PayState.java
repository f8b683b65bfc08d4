package payment;

/**
 * The payment in progress: the parked order it settles and the payment sent for it, kept until
 * the payment ends (reset) or the sale is cleared.
 */
public class PayState {
    private static Object pendingOrder;
    private static Object pendingPayment;

    public static synchronized void setPendingOrder(Object order) {
        pendingOrder = order;
    }

    public static synchronized void setPendingPayment(Object payment) {
        pendingPayment = payment;
    }

    public static synchronized void reset() {
        pendingOrder = null;
        pendingPayment = null;
    }
}
