/*
 * One shared instance fills each credit request with a type, an amount and the next reference
 * number from a single counter.
 */
package paxlink;

import com.pax.poslink.PaymentRequest;

/** Fills a terminal payment request for a sale, a void or a refund of an amount in cents. */
public final class PaymentRequestHelper {
    private static final PaymentRequestHelper INSTANCE = new PaymentRequestHelper();
    private long refNum;

    private PaymentRequestHelper() {
    }

    public static PaymentRequestHelper getInstance() {
        return INSTANCE;
    }

    public void fillSale(PaymentRequest request, String amount) {
        fill(request, PaymentRequest.TRANS_SALE, amount);
    }

    public void fillVoid(PaymentRequest request, String amount) {
        fill(request, PaymentRequest.TRANS_VOID, amount);
    }

    public void fillRefund(PaymentRequest request, String amount) {
        fill(request, PaymentRequest.TRANS_REFUND, amount);
    }

    /**
     * Synchronized so that two threads never take the same reference number. The counter lives
     * only in memory, so numbering starts at "1" again in each new process.
     */
    private synchronized void fill(PaymentRequest request, int transType, String amount) {
        request.TenderType = "CREDIT";
        request.TransType = transType;
        request.Amount = amount;
        request.ECRRefNum = String.valueOf(++refNum);
    }
}
