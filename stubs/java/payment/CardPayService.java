// Stand-in for the card-pay service SDK and its stored-value card reader (a device, served by no
// registry). startPay waits for a card; a card presented on the reader (present) pays the
// waiting amount from its balance, or fails with "余额不足" when the balance is short or "卡无效"
// for a card the service does not know. A request for zero ends the wait without paying.
package payment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import cardpay.CardPayCallback;
import cardpay.CardPayRequest;
import cardpay.CardPayResult;

public class CardPayService {
    private static final CardPayService INSTANCE = new CardPayService();

    private final Map<String, BigDecimal> balances = new HashMap<>();
    private CardPayRequest waiting;
    private CardPayCallback callback;
    private long sequence;

    public static CardPayService getInstance() {
        return INSTANCE;
    }

    /** Drops the payment that waits for a card. */
    public synchronized void reset() {
        waiting = null;
        callback = null;
    }

    public synchronized void startPay(CardPayRequest request, CardPayCallback callback) {
        if (request.getAmount() == null || request.getAmount().signum() <= 0) {
            reset();
            return;
        }
        this.waiting = request;
        this.callback = callback;
    }

    /** The service's card with its balance (the card holder's stored value). */
    public synchronized void issue(String cardNo, BigDecimal balance) {
        balances.put(cardNo, balance);
    }

    /** A card held to the reader: it pays the waiting payment, if one waits. */
    public void present(String cardNo) {
        CardPayCallback to;
        String error = null;
        CardPayResult result = null;
        synchronized (this) {
            if (waiting == null) {
                return;
            }
            to = callback;
            BigDecimal balance = balances.get(cardNo);
            if (balance == null) {
                error = "卡无效";
            } else if (balance.compareTo(waiting.getAmount()) < 0) {
                error = "余额不足";
            } else {
                balances.put(cardNo, balance.subtract(waiting.getAmount()));
                sequence++;
                result = new CardPayResult(cardNo, "CP" + System.currentTimeMillis() + sequence,
                        "TN" + sequence, System.currentTimeMillis() * 1000 + sequence, waiting.getAmount());
            }
            waiting = null;
            callback = null;
        }
        if (error != null) {
            to.onError(error);
        } else {
            to.onSuccess(result);
        }
    }
}
