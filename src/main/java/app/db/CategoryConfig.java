package app.db;

import cn.valririo.www.util.ConfigUtil;

/**
 * The quick-cash category (uid -994) of the sell screen: it is on while the store (an RShop) has
 * quick-cash products, the same test SellingManager makes when it builds the category list.
 */
public class CategoryConfig {
    private static final CategoryConfig INSTANCE = new CategoryConfig();

    public static CategoryConfig getInstance() {
        return INSTANCE;
    }

    private CategoryConfig() {
    }

    public boolean isEnabled() {
        return ConfigUtil.isRShop() && !FastProductDao.getInstance().queryList(null, null).isEmpty();
    }
}
