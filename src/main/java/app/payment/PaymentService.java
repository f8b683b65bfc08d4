package app.payment;

import cn.valririo.www.app.ManagerApp;
import onlinepay.OnlinePayManager;

/**
 * The till's online payment service while a cashier screen lives: on release (the cashier home
 * closing) the payment still waiting on the tap-to-pay gateway is cancelled, and its request with it.
 */
public class PaymentService {
    private static final PaymentService INSTANCE = new PaymentService();

    public static PaymentService getInstance() {
        return INSTANCE;
    }

    private PaymentService() {
    }

    public void release() {
        OnlinePayManager.cancel(OnlinePayManager.requestTag);
        ManagerApp.getRequestQueue().cancelAll(OnlinePayManager.requestTag);
    }
}
