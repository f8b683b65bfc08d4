/*
 * newInstance stores the product and list position in the arguments, and onCreateView reads them
 * back and prefills the field with any quantity already counted. On confirm, the parsed quantity
 * is written into the product and the event is posted on the BusProvider bus. Cancel calls
 * removeSelf without posting.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The counted quantity of a product in a stock check: shows the product and its book stock, takes
 * the count, and puts the product with that quantity into the check list at its position (-1: a
 * new line) as a ProductSelectedEvent of type 1.
 */
public class PopCheckInputFragment extends BaseFragment {
    private static final String ARG_PRODUCT = "product";
    private static final String ARG_POSITION = "position";

    public static PopCheckInputFragment newInstance(Product product, int position) {
        PopCheckInputFragment fragment = new PopCheckInputFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pop_check_input, container, false);
        Product product = (Product) requireArguments().getSerializable(ARG_PRODUCT);
        int position = requireArguments().getInt(ARG_POSITION);
        ((TextView) rootView.findViewById(R.id.check_input_name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) rootView.findViewById(R.id.check_input_stock_tv)).setText(infoLine(product.getSdkProduct()));
        EditText qtyEt = rootView.findViewById(R.id.check_input_qty_et);
        if (product.getQty() != null) {
            // A held quantity is shown without trailing zeros, for example 3.50 as 3.5, with the
            // cursor placed after it.
            qtyEt.setText(product.getQty().stripTrailingZeros().toPlainString());
            qtyEt.setSelection(qtyEt.length());
        }
        rootView.findViewById(R.id.check_input_ok_btn).setOnClickListener(v -> {
            BigDecimal qty;
            try {
                // Empty or non-numeric input throws and shows the hint, and the popup stays open.
                qty = new BigDecimal(qtyEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                showToast(R.string.check_input_hint);
                return;
            }
            // Zero passes; only negative counts are refused.
            if (qty.signum() < 0) {
                showToast(R.string.check_input_hint);
                return;
            }
            // The quantity is set on the product object read from the arguments, and that same
            // object is carried by the event.
            product.setQty(qty);
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(1);
            event.setProduct(product);
            event.setPosition(position);
            // removeSelf is called before posting, so subscribers handle the event after removal
            // of the popup was requested.
            removeSelf();
            BusProvider.getInstance().post(event);
        });
        rootView.findViewById(R.id.check_input_cancel_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    /** The line under the product's name: its book stock. */
    protected String infoLine(SdkProduct product) {
        // A null stock shows as 0; subclasses can override this method to show a different line.
        BigDecimal stock = product.getStock();
        return getString(R.string.check_input_stock, stock == null ? "0" : stock.stripTrailingZeros().toPlainString());
    }
}
