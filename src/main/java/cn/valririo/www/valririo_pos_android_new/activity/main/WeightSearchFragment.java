package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/** The search of the sell screen's weighing panel: weighed products only. */
public class WeightSearchFragment extends SearchFragment {

    @Override
    protected int titleRes() {
        return R.string.weight_search_title;
    }

    @Override
    protected boolean accepts(SdkProduct product) {
        return product.isWeighting();
    }
}
