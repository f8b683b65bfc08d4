package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * A sell screen with a product grid and a category grid; the grids' adapters size their cells by
 * the column counts it keeps.
 */
public abstract class SellFragment extends BaseFragment {

    /** Columns of the product grid. */
    public static int columnCount = 4;

    /** Columns of the category grid. */
    public static int categorySpanCount = 2;
}
