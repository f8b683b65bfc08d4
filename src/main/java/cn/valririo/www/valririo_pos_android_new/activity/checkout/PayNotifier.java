package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import app.discount.SellingManager;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import display.CustomerDisplay;
import service.ClientDisplayNotifier;

/**
 * What the customer sees while the pay screen works: the customer display gets the sale again
 * when its amounts change, an event of the given kind with the sale's total (and the pole
 * display's label it concerns), and the pole display is cleared when the pay screen is left.
 */
public class PayNotifier {

    private PayNotifier() {
    }

    /** The sale's amounts changed on the pay screen. */
    public static void notifyChanged(Fragment payView) {
        if (RamStatic.currentSale != null) {
            SellingManager.notifyClientDisplay();
        }
    }

    /** An event of this kind for the customer display, with the sale's total and the pole label (s1-s4). */
    public static void post(Fragment payView, String light, int type) {
        ClientDisplayEvent event = new ClientDisplayEvent(type);
        event.setReverse1(light);
        if (RamStatic.currentSale != null) {
            event.setTotalAmount(RamStatic.currentSale.sellingData.amount);
        }
        BusProvider.getInstance().post(event);
        ClientDisplayNotifier.post(event);
    }

    /** The pay screen is left without paying: the pole display's pay amounts go. */
    public static void reset() {
        CustomerDisplay.send("cls", null, null);
    }
}
