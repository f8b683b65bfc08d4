/*
 * Reads the product from the arguments, looks up its sibling specifications through the current
 * sale, and lists each one with its sell price under a quantity field that starts at 1. Tapping a
 * row validates the typed quantity, closes the page, and posts a ProductSelectedEvent carrying a
 * new Product with that specification and quantity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The specifications of a product that has more than one (the products sharing its barcode, or
 * its category code attribute5, as the cashier home finds them): the quantity typed and the
 * specification tapped are picked for the sale.
 */
public class PopMultiSpecificationInputFragment extends BaseFragment {

    private Product product;

    public static PopMultiSpecificationInputFragment newInstance(Product product) {
        PopMultiSpecificationInputFragment fragment = new PopMultiSpecificationInputFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        // The arguments must hold the product stored by newInstance; the page cannot be built
        // without it.
        product = (Product) getArguments().getSerializable("product");
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(product.getSdkProduct().getName());
        String attribute5 = product.getSdkProduct().getAttribute5();
        // If attribute5 is empty, the lookup goes by the product's shown barcode with 1 as the
        // second argument; otherwise it goes by attribute5 with 5. The adapter rows below follow
        // the order of this list.
        List<SdkProduct> specs = TextUtils.isEmpty(attribute5)
                ? RamStatic.currentSale.findProductsByBarcode(product.getShowBarcode(), 1)
                : RamStatic.currentSale.findProductsByBarcode(attribute5, 5);
        EditText qtyEt = rootView.findViewById(R.id.list_search_et);
        qtyEt.setVisibility(View.VISIBLE);
        // Digits with a decimal point, so a value such as 0.5 can be typed; the sign flag is not
        // set.
        qtyEt.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        qtyEt.setText("1");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (SdkProduct spec : specs) {
            BigDecimal price = spec.getSellPrice();
            // Row text is the name, two spaces, then the plain price, for example "Tea 500ml
            // 12.50"; a null price leaves only the name and the spaces.
            adapter.add(spec.getName() + "  " + (price == null ? "" : price.toPlainString()));
        }
        ((TextView) rootView.findViewById(R.id.list_summary_tv)).setText(R.string.multi_spec_hint);
        ListView list = rootView.findViewById(R.id.list_lv);
        list.setAdapter(adapter);
        // position indexes specs directly, because the adapter rows were added in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            BigDecimal qty;
            try {
                // Empty or non-numeric text throws NumberFormatException, and the page stays open
                // with the hint.
                qty = new BigDecimal(qtyEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                showToast(R.string.multi_spec_hint);
                return;
            }
            // Zero or negative quantities are refused, for example "0" or "0.00".
            if (qty.signum() <= 0) {
                showToast(R.string.multi_spec_hint);
                return;
            }
            removeSelf();
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(1);
            event.setProduct(new Product(specs.get(position), qty));
            // Position -1 with type 1, the pair other pickers post for a new line.
            event.setPosition(-1);
            BusProvider.getInstance().post(event);
        });
        return rootView;
    }
}
