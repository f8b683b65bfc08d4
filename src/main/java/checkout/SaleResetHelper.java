package checkout;

import android.app.Activity;

import app.discount.SellingManager;
import cn.valririo.www.log.AppLogger;

/**
 * What follows once the cashier emptied the sale (the clear key of a sale screen): the clearing is
 * written to the app log under the screen that did it, and the customer display shows the empty
 * sale, as the cashier home's own clear-cart menu does.
 */
public class SaleResetHelper {

    private SaleResetHelper() {
    }

    public static void onSaleCleared(Activity activity) {
        AppLogger.getInstance().log(activity.getClass().getSimpleName() + " FUNC_CLEAR_CART");
        SellingManager.notifyClientDisplay();
    }
}
