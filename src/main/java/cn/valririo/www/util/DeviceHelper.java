package cn.valririo.www.util;

import java.math.BigDecimal;

import app.config.RamStatic;
import display.CustomerDisplay;

/** The till's devices around the pay screen. */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /**
     * The pay screen is shown again (back from a page over it): the customer's pole display shows
     * the sale's amount due again, under its total light.
     */
    public static void onPageResume() {
        if (RamStatic.currentSale == null) {
            return;
        }
        BigDecimal amount = RamStatic.currentSale.sellingData.amount;
        CustomerDisplay.send("cls", null, null);
        CustomerDisplay.send("light", null, "s2");
        CustomerDisplay.send("num", NumberUtil2.format(amount == null ? BigDecimal.ZERO : amount), null);
    }
}
