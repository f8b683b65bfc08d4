package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/**
 * Finishes a paid sale on the pay screen: the payments the pay rows hold are saved with the
 * ticket (saveAllData, which guards against a second save and a running recalculation). Takes
 * PayFragment's own state, so it comes in with PayFragment.
 */
public class TicketFinisher {

    private TicketFinisher() {
    }

    public static void finish(PayFragment payView) {
        payView.saveAllData(payView.buildPaymentList(null));
    }
}
