package app.feature;

import app.db.DatabaseProvider;

/**
 * Sorting the sale screen's products by their cashier tags (the tag group "收银标签"): it works
 * once the product tag tables have come down from the cloud.
 */
public class CashierTagFeature {
    public static final CashierTagFeature INSTANCE = new CashierTagFeature();

    private CashierTagFeature() {
    }

    public boolean isEnabled() {
        return DatabaseProvider.tableExists("producttag") && DatabaseProvider.tableExists("producttaggroup")
                && DatabaseProvider.tableExists("producttagmapping");
    }
}
