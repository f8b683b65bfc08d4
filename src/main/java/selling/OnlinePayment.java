package selling;

import app.discount.CashierDelegate;
import app.http.ErrorCallback;
import callback.ResultCallback;
import discount.PayResultListener;

/**
 * One payment of a sale's receipt (a CashierDelegate): prepared (the receipt is calculated),
 * then started. A payment with an online pay method waits for the cloud's pay status and tells
 * the callback how it ended (the receipt is saved once paid); any other payment saves the receipt
 * at once and does not wait.
 */
public class OnlinePayment {
    private final CashierDelegate delegate;
    private boolean waiting;
    private ErrorCallback callback;
    /** The outcome heard before a callback was set: null none, "" paid, else the error text. */
    private String outcome;

    public OnlinePayment(CashierDelegate delegate) {
        this.delegate = delegate;
    }

    /** Calculates the receipt; the callback hears that the payment can start. */
    public void prepare(ResultCallback callback) {
        delegate.calculate();
        callback.success();
    }

    public void start() {
        waiting = delegate.isOnlinePay();
        if (!waiting) {
            delegate.complete();
            return;
        }
        delegate.payOnline(new PayResultListener() {
            @Override
            public void error(String msg) {
                finish(msg == null || msg.isEmpty() ? "online payment failed" : msg);
            }

            @Override
            public void success() {
                finish("");
            }
        });
    }

    /** Whether the payment waits for the cloud's pay status. */
    public boolean isWaiting() {
        return waiting;
    }

    /** The callback hears how the waiting payment ended, at once when it already has. */
    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
        if (outcome != null) {
            deliver();
        }
    }

    private void finish(String result) {
        waiting = false;
        outcome = result;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        String result = outcome;
        outcome = null;
        if (result.isEmpty()) {
            callback.success();
        } else {
            callback.error(result);
        }
    }
}
