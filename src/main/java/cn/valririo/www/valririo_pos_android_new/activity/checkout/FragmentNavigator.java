package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.cardPay.CardPayFragment;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The pages opened over the pay screen during a checkout (the card pay page keeps itself on the
 * stack while it is up), the card lines a card payment carries, and the way back into the pay
 * screen's checkout: once a payment page (online, KPay, Adyen) reports the money taken, the pay
 * screen gets its pay key ("OK", keyboard event type 4), as the cashier would press it.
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

    /** The money was taken: the pay screen goes on with its checkout. False when it is no longer there. */
    public static boolean completePay(Fragment payView) {
        if (!payView.isAdded()) {
            return false;
        }
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData("OK");
        BusProvider.getInstance().post(event);
        return true;
    }

    /** The Adyen terminal took the money: as {@link #completePay}. */
    public static boolean tryCheckout(Fragment payView) {
        return completePay(payView);
    }

    /** Back from the Adyen pay page with its answer: as {@link #completePay}. */
    public static boolean handleAdyenResult(Fragment payView) {
        return completePay(payView);
    }

    /**
     * A sale paid by the customer's pay code (code pay mode, online pay code -701): instead of the
     * online pay page, the scan page takes the customer's code; it comes back under request 12356.
     */
    public static void startPayFlow(Fragment payView) {
        PayStateHelper.startPayCode(payView);
    }
}
