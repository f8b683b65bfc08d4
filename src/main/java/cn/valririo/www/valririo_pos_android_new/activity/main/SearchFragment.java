/*
 * Lists the products that match the typed text, runs the search again on every text change, and
 * adds a tapped product to the sale. refreshResult fills the found list and the adapter together,
 * so a row's position indexes found. Subclasses narrow the result through accepts and change the
 * title through titleRes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.ProductDao;
import biz.BizHelper;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The product search of the sell screen: the products whose name, code or barcode hold the typed
 * text, one line each; a tapped one goes into the sale as a pick does.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Parallel to the adapter's rows; it is cleared and refilled together with them on each
     * search.
     */
    protected final List<SdkProduct> found = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText keywordEt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cashier_list, container, false);
        ((TextView) rootView.findViewById(R.id.list_title_tv)).setText(titleRes());
        keywordEt = rootView.findViewById(R.id.list_search_et);
        keywordEt.setHint(R.string.product_search_hint);
        keywordEt.setVisibility(View.VISIBLE);
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshResult();
            }
        });
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = rootView.findViewById(R.id.list_lv);
        list.setAdapter(adapter);
        // A new BizHelper is made for each tap, and the product goes in with a quantity of one;
        // the search stays open for further picks.
        list.setOnItemClickListener((parent, view, position, id) ->
                new BizHelper((BaseActivity) requireActivity()).addProduct(new Product(found.get(position), BigDecimal.ONE), false));
        // Fills the list once at creation with the field's current text, before anything is typed.
        refreshResult();
        return rootView;
    }

    protected int titleRes() {
        return R.string.product_search_title;
    }

    /** Whether the search lists the product. */
    protected boolean accepts(SdkProduct product) {
        // Lists every product by default; a subclass overrides this to leave some out.
        return true;
    }

    /** Searches again for the typed text (the products may have changed, as after a sync). */
    public void refreshResult() {
        // refreshResult is public and may be called before the view exists; with no field yet,
        // there is nothing to fill.
        if (keywordEt == null) {
            return;
        }
        found.clear();
        adapter.clear();
        // The keyword is trimmed, so "  milk " and "milk" run the same search.
        for (SdkProduct product : ProductDao.getInstance().searchByKeyword(keywordEt.getText().toString().trim(), false)) {
            if (accepts(product)) {
                found.add(product);
                // stripTrailingZeros with toPlainString shows 12.50 as 12.5 and 100 as 100 rather
                // than 1E+2; a null price shows the name alone.
                adapter.add(product.getName() + (product.getSellPrice() == null ? "" : "  " + product.getSellPrice().stripTrailingZeros().toPlainString()));
            }
        }
        ((TextView) rootView.findViewById(R.id.list_summary_tv)).setText(getString(R.string.product_search_count, found.size()));
    }
}
