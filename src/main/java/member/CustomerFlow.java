package member;

import app.config.RamStatic;
import app.discount.SellingManager;

/**
 * The end of a member step of the current sale (a pay code looked up as a member, the walk-in's
 * registration): the member may go from the sale, and the sale stops waiting on the member step.
 */
public class CustomerFlow {

    private CustomerFlow() {
    }

    /**
     * @param clearCustomer the sale's member and the member's cards, coupons and assets go
     * @param resumeSale    the sale no longer waits on the member step, and a later pay code asks
     *                      for its member afresh
     */
    public static void reset(boolean clearCustomer, boolean resumeSale) {
        SellingManager sale = RamStatic.currentSale;
        if (sale == null) {
            return;
        }
        if (clearCustomer) {
            sale.clearCustomer();
        }
        if (resumeSale) {
            sale.isSalePaused = false;
            sale.authCodeRequested = false;
        }
    }
}
