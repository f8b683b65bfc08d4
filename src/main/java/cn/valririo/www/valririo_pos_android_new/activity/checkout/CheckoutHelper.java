package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.util.List;

import androidx.fragment.app.Fragment;

import app.config.RamStatic;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;

/**
 * Whether the pay screen is up and ready to take a checkout: the pay screen attaches itself when
 * its pay data is set, the cashier home marks it ready (or not) as the store's data changes and
 * asks whether it is enabled. Also puts a customer's privilege card on the current sale.
 */
public class CheckoutHelper {

    private static Fragment attachedView;
    private static volatile boolean ready = true;

    /** The pay screen whose pay data is set; it counts as attached while it is added. */
    public static void attachView(Fragment payView) {
        attachedView = payView;
    }

    /** Whether a pay screen is attached and still added to its activity. */
    public boolean isEnabled() {
        return attachedView != null && attachedView.isAdded();
    }

    public void setReady(boolean isReady) {
        ready = isReady;
    }


    /** The customer's privilege cards go on the sale and the sale is recalculated with them. */
    public static void applyPrivilegeCards(List<CustomerPrivilegeCardDto> privilegeCards) {
        if (RamStatic.currentSale == null || privilegeCards == null || privilegeCards.isEmpty()) {
            return;
        }
        RamStatic.currentSale.sellingData.customerPrivilegeCard = privilegeCards;
        RamStatic.currentSale.recalculate();
    }
}
