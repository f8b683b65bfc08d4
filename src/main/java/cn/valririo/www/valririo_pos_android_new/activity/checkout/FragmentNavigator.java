package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import app.db.PaymentRepository;
import app.http.ErrorCallback;
import app.quanerio.callback.KPayHelper;
import cn.valririo.www.valririo_pos_android_new.activity.cardPay.CardPayFragment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The pages opened over the pay screen during a checkout (the card pay page keeps itself on the
 * stack while it is up), the card lines a card payment carries, the pay key's checkout (submit:
 * which pay step takes the sale's method) and the way back into it once a payment made off the
 * screen (a pay page, the card swipe, a terminal, Adyen) reports the money taken (completePay).
 */
public class FragmentNavigator {

    private static final Deque<Fragment> stack = new ArrayDeque<>();
    private static List<CardPayFragment.CardPayItem> cardItems;

    private FragmentNavigator() {
    }

    public static Deque<Fragment> getStack() {
        return stack;
    }

    /** The card lines the card pay page confirmed last. */
    public static void setCardItems(List<CardPayFragment.CardPayItem> items) {
        cardItems = items;
    }

    /** A card payment records the card numbers it was paid with (comma-separated). */
    public static void attachCard(SdkTicketPayment payment) {
        if (cardItems == null || cardItems.isEmpty()) {
            return;
        }
        StringBuilder numbers = new StringBuilder();
        for (CardPayFragment.CardPayItem item : cardItems) {
            if (numbers.length() > 0) {
                numbers.append(',');
            }
            numbers.append(item.cardNo);
        }
        payment.setSn(numbers.toString());
    }

    /**
     * The pay key's checkout, once the pay rows are ready (the pay screen's OK): the method of the
     * first pay row is the one paid with. A method paid on its own page (online, KPay, Adyen's -501,
     * special pay -502) needs the network and goes to that page (handlePayClick; -701, the
     * customer's pay code, first to the scan of the code). Any other method is paid by the pay
     * screen's save (saveAllData: the terminal for a terminal method, the cloud for a scanned code
     * or face pay, else the till, which stores the ticket or, short of the amount due, refuses it).
     * False when the key is refused.
     */
    public static boolean submit(PayFragment payView) {
        SdkCustomerPayMethod method = payView.payItems.isEmpty() ? null : payView.payItems.get(0).getPayMethod();
        payView.currentPayMethod = method;
        if (method != null && needsPayPage(method) && payView.authCode == null) {
            if (!payView.checkNetwork()) {
                return false;
            }
            // a group method (the customer's pay code of any wallet): the code is scanned first (-701)
            payView.checkoutState.codePayMode = method.isGroupPay();
            payView.onlinePayCode = method.isGroupPay() ? String.valueOf(-701) : null;
            payView.dueAmount = payView.calculateDueAmount();
            payView.handlePayClick();
            return true;
        }
        List<SdkTicketPayment> payments = payView.buildPaymentList(null);
        payView.prepareExchangeItems(payments);
        payView.saveAllData(payments);
        return true;
    }

    private static boolean needsPayPage(SdkCustomerPayMethod method) {
        int code = method.getCode();
        return method.isOnlinePay() || method.isGroupPay() || code == -501 || code == -502
                || KPayHelper.INSTANCE.isKPayCode(code);
    }

    /**
     * The money was taken (a pay page, the card swipe, a terminal): the ticket is submitted with the
     * pay rows' payments and what the payment brought back (terminal replies, card trade number); once
     * stored the sale is finished (onPaySuccess), else the failure is shown. An order submitted
     * before its pay page (online, KPay, Adyen) goes through the pay screen's save instead, which
     * stores it (an online one once the cloud confirms it paid). False when the pay screen is no
     * longer there.
     */
    public static boolean completePay(PayFragment payView) {
        if (!payView.isAdded()) {
            return false;
        }
        List<SdkTicketPayment> payments = payView.buildPaymentList(null);
        payView.prepareExchangeItems(payments);
        if (payView.cashierDelegate != null && payView.currentPayMethod != null && needsPayPage(payView.currentPayMethod)) {
            // the order submitted before its pay page: the pay screen's save stores it (an online
            // one once the cloud confirms it paid, payOnline)
            payView.saveAllData(payments);
            return true;
        }
        payView.onPayResult(true, payments, new ErrorCallback() {
            @Override
            public void error(String msg) {
                payView.showWarning(msg);
                payView.postPayFailed(msg);
            }

            @Override
            public void success() {
                // the terminal's payments are kept with the ticket's number (a refund is made against them)
                if (payView.thirdPartyPayments != null && !payView.thirdPartyPayments.isEmpty()) {
                    PaymentRepository.getInstance().insert(payView.cashierDelegate.getSaleRecord().getSdkTicket().getSn(), payView.thirdPartyPayments);
                }
                payView.onPaySuccess(payments, false, null);
            }
        }, null);
        return true;
    }

    /** The Adyen terminal took the money: as {@link #completePay}. */
    public static boolean tryCheckout(PayFragment payView) {
        return completePay(payView);
    }

    /** Back from the Adyen pay page with its answer: as {@link #completePay}. */
    public static boolean handleAdyenResult(PayFragment payView) {
        return completePay(payView);
    }

    /**
     * A sale paid by the customer's pay code (code pay mode, online pay code -701): instead of the
     * online pay page, the scan page takes the customer's code; it comes back under request 12356.
     */
    public static void startPayFlow(Fragment payView) {
        payView.startActivityForResult(new android.content.Intent(payView.requireContext(), WaitOnlinePayScannerActivity.class), 12356);
    }
}
