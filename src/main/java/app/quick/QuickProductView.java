/*
 * Shows the quick-cash products as a list or grid and reports picks to a QuickProductListener,
 * which must be set before init. init builds the buttons and the list and loads the products;
 * refresh reads them again. names mirrors products index for index, with ticked products marked,
 * so it is rebuilt after either list changes.
 */
package app.quick;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.db.FastProductDao;
import app.db.ProductDao;

import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-cash panel: the products of the quick-cash category (FastProductDao), in their order.
 * A tap adds one product; ticking several and "add" adds them together; "close" closes the panel.
 */
public class QuickProductView extends LinearLayout {
    private QuickProductListener listener;
    private final List<SdkProduct> products = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Products marked by a long press, in the order they were marked; kept a subset of products.
     */
    private final List<SdkProduct> ticked = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public QuickProductView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setQuickProductInterface(QuickProductListener listener) {
        this.listener = listener;
    }

    /** Lays the panel out for its listener and loads the products. */
    public void init() {
        // init can run more than once; clearing the views first stops a second set of buttons and
        // list from piling up.
        removeAllViews();
        setBackgroundColor(listener.getBackgroundColor());
        LinearLayout buttons = new LinearLayout(getContext());
        Button addBtn = new Button(getContext());
        addBtn.setText(R.string.quick_product_add);
        addBtn.setOnClickListener(v -> {
            if (!ticked.isEmpty()) {
                // A copy is passed, so clearing the ticks below does not empty the list the
                // listener received.
                listener.onProductsSelected(new ArrayList<>(ticked));
                ticked.clear();
                refresh();
            }
        });
        buttons.addView(addBtn);
        Button closeBtn = new Button(getContext());
        closeBtn.setText(R.string.close);
        closeBtn.setOnClickListener(v -> listener.close());
        buttons.addView(closeBtn);
        addView(buttons);

        AbsListView listView;
        // View type 2 gives a three-column grid; any other value gives a single-column list.
        if (listener.getViewType() == 2) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(3);
            listView = grid;
        } else {
            listView = new ListView(getContext());
        }
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        // position indexes products directly, which holds because names is built from products in
        // the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> listener.onProductClick(products.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            SdkProduct product = products.get(position);
            // A long press toggles the tick: remove succeeds for a ticked product, otherwise it is
            // added. Returning true consumes the press.
            if (!ticked.remove(product)) {
                ticked.add(product);
            }
            refreshNames();
            return true;
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        refresh();
    }

    /** Reads the quick-cash products again. */
    public void refresh() {
        products.clear();
        for (Long uid : FastProductDao.getInstance().queryList(null, null)) {
            // Uids whose product is no longer found are skipped.
            SdkProduct product = ProductDao.getInstance().findByUid(uid);
            if (product != null) {
                products.add(product);
            }
        }
        // Ticks are kept only for products still in the list.
        ticked.retainAll(products);
        refreshNames();
    }

    private void refreshNames() {
        names.clear();
        for (SdkProduct product : products) {
            names.add((ticked.contains(product) ? "✓ " : "") + product.getName());
        }
        // adapter is null until init creates it, so a refresh before init only fills the lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
