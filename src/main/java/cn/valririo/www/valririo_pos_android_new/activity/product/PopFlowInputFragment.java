package cn.valririo.www.valririo_pos_android_new.activity.product;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The quantity of a product in a stock flow (flow in, flow out, transfer): shows the product and
 * the price it flows at, takes the quantity, and puts the product with it into the flow list at its
 * position (-1: a new line) as a ProductSelectedEvent of type 1, as the stock check's input does.
 */
public class PopFlowInputFragment extends PopCheckInputFragment {

    public static PopFlowInputFragment newInstance(Product product, int position) {
        PopFlowInputFragment fragment = new PopFlowInputFragment();
        fragment.setArguments(PopCheckInputFragment.newInstance(product, position).getArguments());
        return fragment;
    }

    /** The line under the product's name: the price it flows at (its buy price). */
    @Override
    protected String infoLine(SdkProduct product) {
        BigDecimal price = product.getBuyPrice();
        return getString(R.string.flow_input_price, price == null ? "0" : price.stripTrailingZeros().toPlainString());
    }
}
