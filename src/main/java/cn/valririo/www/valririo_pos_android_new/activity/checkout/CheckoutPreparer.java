package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/**
 * Readies the sale for submitting on the pay key: the pay rows' methods and amounts are written
 * into the checkout's pay method list (PayFragment's buildPayMethods, which also puts an
 * appointment's prepayment first). Takes PayFragment's own state, so it comes in with PayFragment.
 */
public class CheckoutPreparer {

    private CheckoutPreparer() {
    }

    public static void prepare(PayFragment payView) {
        payView.buildPayMethods();
    }
}
