package sale;

import app.config.RamStatic;
import cn.valririo.www.otto.AuthCodeToCustomerResultEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import common.Navigator;

/** The sale's steps that leave the cashier home and answer on the bus. */
public final class SaleNavigator {

    private SaleNavigator() {
    }

    /**
     * The customer of the sale is asked for (auth-code mode): the member found by number, phone
     * or code becomes the sale's customer, and an AuthCodeToCustomerResultEvent of type 0 (known,
     * not paid) under the caller's tag tells the page that asked.
     */
    public static void open(BaseActivity activity, String tag) {
        Navigator.searchCustomer(activity, 0, customer -> {
            RamStatic.currentSale.sellingData.sdkCustomer = customer;
            AuthCodeToCustomerResultEvent event = new AuthCodeToCustomerResultEvent();
            event.tag = tag;
            event.type = 0;
            BusProvider.getInstance().post(event);
        });
    }
}
