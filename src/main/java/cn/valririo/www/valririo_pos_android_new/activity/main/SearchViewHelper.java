package cn.valririo.www.valririo_pos_android_new.activity.main;

/**
 * The search screen's parts that hang on the settings and the sale, shown afresh after the settings
 * page changed them: the discount entry of the footer (sale mode and selection) and the stock-alert
 * badge of the menu bar.
 */
final class SearchViewHelper {

    private SearchViewHelper() {
    }

    static void refresh(MainSearchFragment searchFragment) {
        searchFragment.updateDiscountEnabled();
        searchFragment.refreshCartBadge();
    }
}
