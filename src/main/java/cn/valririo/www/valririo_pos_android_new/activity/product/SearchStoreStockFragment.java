/*
 * Shows up to LIMIT products matching a keyword, one line each with name, barcode and formatted
 * stock. onCreateView binds the adapter to the rows list and reruns search on every text change.
 * It also wires the close button to removeSelf and runs one search with an empty keyword. search
 * refills rows from ProductDao.searchByKeywordLimit and then tells the adapter the data changed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.db.ProductDao;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's stock, looked up by keyword (name, barcode, pinyin): each product with its barcode
 * and the stock just loaded from the cloud.
 */
public class SearchStoreStockFragment extends BaseFragment {
    /**
     * Caps each search at 100 products; it is passed as the limit argument, after the offset 0.
     */
    private static final int LIMIT = 100;
    /**
     * The adapter is built on this very list, so search must change it in place and then call
     * notifyDataSetChanged. Assigning a new list would leave the adapter showing the old one.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static SearchStoreStockFragment newInstance() {
        return new SearchStoreStockFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_store_stock, container, false);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        ((ListView) rootView.findViewById(R.id.store_stock_lv)).setAdapter(adapter);
        EditText keywordEt = rootView.findViewById(R.id.store_stock_keyword_et);
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke with the trimmed text, so spaces around the keyword make
                // no difference.
                search(s.toString().trim());
            }
        });
        rootView.findViewById(R.id.store_stock_close_btn).setOnClickListener(v -> removeSelf());
        search("");
        return rootView;
    }

    private void search(String keyword) {
        rows.clear();
        for (SdkProduct product : ProductDao.getInstance().searchByKeywordLimit(keyword, 0, LIMIT, 0)) {
            // Two spaces separate the parts; string concatenation turns a null name or barcode
            // into the text "null".
            rows.add(product.getName() + "  " + product.getBarcode() + "  " + NumberUtil2.formatQty(product.getStock()));
        }
        adapter.notifyDataSetChanged();
    }
}
