package app.feature;

import app.db.DatabaseProvider;

/**
 * Sorting the sale screen's products by their cashier tags: it works once the store has the tag
 * group "收银标签" (ProductDao sorts by the tags of that group).
 */
public class CashierTagFeature {
    public static final CashierTagFeature INSTANCE = new CashierTagFeature();
    private static final String CASHIER_TAG_GROUP = "收银标签";

    private CashierTagFeature() {
    }

    public boolean isEnabled() {
        return DatabaseProvider.count("producttaggroup", "name=?", new String[]{CASHIER_TAG_GROUP}) > 0L;
    }
}
