/*
 * Feeds a label-print list one row per product. Each row is inflated once, or reused when the list
 * recycles it, and then filled with the product's name, its barcode (shown in the category field)
 * and the formatted quantity. The quantity stays blank while it is null. The caller's list is kept
 * by reference, not copied.
 */
package app.sale2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

import java.util.List;

/**
 * The search screen's label-print list (sale mode 8): each product to print, with its barcode and
 * the number of labels asked (blank until a number is given).
 */
public class LabelPrintAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Product> products;

    public LabelPrintAdapter(Context ctx, List<Product> dataSet) {
        products = dataSet;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and never reaches getItem or
        // getView.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_label_print_product_select, viewGroup, false);
        }
        // All three fields are rewritten, so a reused row keeps nothing from its last product.
        Product product = products.get(i);
        ((TextView) view.findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) view.findViewById(R.id.category_tv)).setText(product.getSdkProduct().getBarcode());
        ((TextView) view.findViewById(R.id.num_tv)).setText(product.getQty() == null ? "" : NumberUtil2.formatQty(product.getQty()));
        return view;
    }
}
