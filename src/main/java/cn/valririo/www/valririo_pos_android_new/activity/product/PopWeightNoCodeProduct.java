package cn.valririo.www.valririo_pos_android_new.activity.product;

import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** The no-code sale of a store that weighs its goods: the quantity typed is the weight. */
public class PopWeightNoCodeProduct extends PopNoCodeProduct {

    public static PopWeightNoCodeProduct newInstance() {
        return new PopWeightNoCodeProduct();
    }

    @Override
    protected int quantityHint() {
        return R.string.no_code_weight_hint;
    }
}
