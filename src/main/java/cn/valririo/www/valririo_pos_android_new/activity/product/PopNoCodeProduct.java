/*
 * Shows a price and quantity form. OK parses both fields, builds a new SdkProduct and a Product
 * from them, and posts them on the bus; Cancel only removes the page. Subclasses change only the
 * quantity hint, through quantityHint.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Sells goods that have no barcode: the cashier types the price and the quantity, and a no-code
 * product of that price (named as such, no barcode) goes to the sale's add flow as a
 * ProductSelectedEvent of type 6.
 */
public class PopNoCodeProduct extends BaseFragment {

    /**
     * Takes no arguments, so the form starts empty.
     */
    public static PopNoCodeProduct newInstance() {
        return new PopNoCodeProduct();
    }

    /** The hint of the quantity field: pieces here, a weight for the weighing form. */
    protected int quantityHint() {
        return R.string.no_code_qty_hint;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pop_no_code_product, container, false);
        EditText priceEt = rootView.findViewById(R.id.no_code_price_et);
        EditText qtyEt = rootView.findViewById(R.id.no_code_qty_et);
        // The hint comes from quantityHint, so a subclass can relabel the field without changing
        // the form.
        qtyEt.setHint(quantityHint());
        rootView.findViewById(R.id.no_code_ok_btn).setOnClickListener(v -> {
            BigDecimal price = decimal(priceEt);
            BigDecimal qty = decimal(qtyEt);
            // The price may be zero but not negative, and the quantity must be above zero. For
            // example, price 0 with qty 2 passes, while price 5 with qty 0 is refused.
            if (price == null || price.signum() < 0 || qty == null || qty.signum() <= 0) {
                showToast(R.string.no_code_invalid);
                return;
            }
            // Each OK builds a new SdkProduct keyed by a generated uid.
            SdkProduct sdkProduct = new SdkProduct(NumberUtil2.generateUid());
            sdkProduct.setName(getString(R.string.no_code_product));
            sdkProduct.setBarcode("");
            sdkProduct.setSellPrice(price);
            sdkProduct.setBuyPrice(price);
            sdkProduct.setStock(qty);
            Product product = new Product(sdkProduct, qty);
            product.setIsNoCode("1");
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(6);
            event.setProduct(product);
            event.setPosition(-1);
            removeSelf();
            BusProvider.getInstance().post(event);
        });
        rootView.findViewById(R.id.no_code_cancel_btn).setOnClickListener(v -> removeSelf());
        return rootView;
    }

    /**
     * Returns null for blank or unparsable text such as 1,5, which the OK handler treats as
     * invalid.
     */
    private static BigDecimal decimal(EditText editText) {
        try {
            return new BigDecimal(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
