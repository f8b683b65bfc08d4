/*
 * Lists the given products under the given title and turns a tap into a ProductSelectedEvent
 * posted on the app's Otto bus. newInstance stores the type, title and products in plain fields.
 * onCreateView builds one row per product from them, and the tap handler reads them again by row
 * position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * A pick among several products (the ones a code or a search matched), under the title given: the
 * product tapped is picked for the sale as the type given, and the page closes.
 */
public class ProductSelectFragment extends BaseFragment {

    private int type;
    private String title;
    private List<SdkProduct> products = new ArrayList<>();

    public static ProductSelectFragment newInstance(int type, String title, List<SdkProduct> list) {
        ProductSelectFragment fragment = new ProductSelectFragment();
        fragment.type = type;
        fragment.title = title;
        // A null list leaves the empty initial list, so no rows are shown; a non-null one is
        // copied, so later changes to the caller's list cannot shift the rows out of line with
        // products.
        if (list != null) {
            fragment.products = new ArrayList<>(list);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(title);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (SdkProduct product : products) {
            BigDecimal price = product.getSellPrice();
            // Rows follow the order of products, so a row's position is its index there. A price
            // of 12.50 shows as "Name  12.50" (toPlainString keeps the scale), and a missing price
            // leaves the name followed by two spaces.
            adapter.add(product.getName() + "  " + (price == null ? "" : price.toPlainString()));
        }
        ListView list = rootView.findViewById(R.id.list_lv);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The page is removed before the event goes out, so whoever handles the event finds it
            // already closed.
            removeSelf();
            ProductSelectedEvent event = new ProductSelectedEvent();
            event.setType(type);
            // The picked product enters with a quantity of one.
            event.setProduct(new Product(products.get(position), BigDecimal.ONE));
            event.setPosition(-1);
            BusProvider.getInstance().post(event);
        });
        return rootView;
    }
}
