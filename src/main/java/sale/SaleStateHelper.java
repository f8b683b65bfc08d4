package sale;

import app.config.RamStatic;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** The sale's customer changed at checkout: the customer's discount is put on the sale and it is worked out again. */
public class SaleStateHelper {

    private SaleStateHelper() {
    }

    public static void reset(BaseActivity activity, String tag) {
        if (RamStatic.currentSale == null) {
            return;
        }
        AppLogger.log(tag, "sale state reset for the customer");
        RamStatic.currentSale.applyCurrentCustomerDiscount();
        RamStatic.currentSale.recalculate();
    }
}
