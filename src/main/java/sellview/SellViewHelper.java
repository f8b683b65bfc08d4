package sellview;

import android.view.View;
import android.widget.GridView;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The sell screen's product grid for the page type the settings chose: the compact page (type 4)
 * fits more, smaller products a row; every other page has the grid's normal three a row
 * (fragment_main_sell).
 */
public class SellViewHelper {
    static final int NORMAL_COLUMNS = 3;
    static final int COMPACT_COLUMNS = 5;

    private SellViewHelper() {
    }

    public static void applyCompactMode(MainSellFragment sellFragment) {
        setColumns(sellFragment, COMPACT_COLUMNS);
    }

    public static void applyNormalMode(MainSellFragment sellFragment) {
        setColumns(sellFragment, NORMAL_COLUMNS);
    }

    private static void setColumns(MainSellFragment sellFragment, int columns) {
        View root = sellFragment.getView();
        if (root == null) {
            return;
        }
        GridView grid = root.findViewById(R.id.sell_product_gv);
        grid.setNumColumns(columns);
    }
}
