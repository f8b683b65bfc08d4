package palmlife;

import app.http.ErrorCallback;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.palmLife.PalmLifeCustomer;
import cn.valririo.www.mo.palmLife.PalmLifeUploadOrderResponse;

/**
 * Stand-in for the client of the PalmLife member platform (a partner's service that no registry
 * serves and that cannot be reached here). The platform knows no member, so a member code finds
 * none; an order status the till sends for a customer (0: the checkout was left) is logged.
 */
public final class PalmLifeService {

    public static final PalmLifeService instance = new PalmLifeService();

    /** Hears the platform's member of a code with the sale's order uploaded for it, or why not. */
    public interface CustomerCallback {
        void onCustomer(PalmLifeCustomer customer, PalmLifeUploadOrderResponse order);

        void onError(String message);
    }

    private PalmLifeService() {
    }

    /** Asks the platform for the member of the code and uploads the sale's amount for it: no member is known. */
    public void queryCustomer(String code, java.math.BigDecimal amount, CustomerCallback callback) {
        callback.onError("PalmLife: no member with code " + code);
    }

    /** Tells the platform the state of the customer's order; the callback (if any) hears it was sent. */
    public void sendStatus(PalmLifeCustomer customer, int status, ErrorCallback callback) {
        AppLogger.log("PalmLifeService", "order status " + status + " sent for " + customer);
        if (callback != null) {
            callback.success();
        }
    }
}
