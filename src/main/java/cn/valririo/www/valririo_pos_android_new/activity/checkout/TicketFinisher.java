package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/**
 * Finishes a paid sale on the pay screen: the payments the pay rows hold are saved with the
 * ticket (saveAllData, which guards against a second save and a running recalculation). Takes
 * PayFragment's own state, so it comes in with PayFragment. The sale's lines to save are taken
 * first from the payments (prepareExchangeItems), as the pay screen's own submit does.
 */
public class TicketFinisher {

    private TicketFinisher() {
    }

    public static void finish(PayFragment payView) {
        java.util.List<cn.valririo.www.vo.SdkTicketPayment> payments = payView.buildPaymentList(null);
        payView.prepareExchangeItems(payments);
        payView.saveAllData(payments);
    }
}
