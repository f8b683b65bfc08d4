package app.discount;

import app.config.RamStatic;
import app.kitchen.AppSettings;

/**
 * Hands out the next mark (plate) number of a sale: one up from the last one given, kept in
 * RamStatic.defaultHangMarkNo and saved, starting again at the minimum once past the maximum.
 * The number is kept on the current sale, where SellingManager.getMarkNo finds it until the sale
 * ends.
 */
public class MarkNoGenerator {

    public static synchronized String next() {
        int min = AppSettings.getMinMarkNo();
        int markNo = RamStatic.defaultHangMarkNo + 1;
        if (markNo < min || markNo > AppSettings.getMaxMarkNo()) {
            markNo = min;
        }
        RamStatic.defaultHangMarkNo = markNo;
        AppSettings.saveDefaultHangMarkNo();
        RamStatic.currentSale.sellingData.markNo = String.valueOf(markNo);
        return RamStatic.currentSale.sellingData.markNo;
    }
}
