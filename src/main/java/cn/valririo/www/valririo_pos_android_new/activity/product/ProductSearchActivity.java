/*
 * Lists enabled products whose name or barcode contains the typed keyword, one formatted line
 * each. onCreate reuses the shared list layout and shows its search field. It reruns search on
 * every text change and calls it once with an empty keyword, so the screen opens listing every
 * enabled product. search clears the adapter and refills it from a fresh ProductDao query each
 * time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.db.ProductDao;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/** The cashier's product query: the enabled products whose name or barcode holds the typed text, with price and stock. */
public class ProductSearchActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.product_search_title);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.list_lv)).setAdapter(adapter);
        EditText searchEt = findViewById(R.id.list_search_et);
        searchEt.setVisibility(View.VISIBLE);
        searchEt.setHint(R.string.product_search_hint);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke queries the database again; trimming
                // means leading or trailing spaces don't change the result.
                search(s.toString().trim());
            }
        });
        search("");
    }

    private void search(String keyword) {
        // Wrapping the keyword in % on both sides makes a contains match: "milk" becomes "%milk%".
        // An empty keyword becomes "%%", which matches any non-null name or barcode. A % or _
        // typed by the user acts as a LIKE wildcard.
        String like = "%" + keyword + "%";
        adapter.clear();
        // The keyword is passed as bound arguments, not spliced into the SQL, and "1" limits the
        // results to enabled products.
        for (SdkProduct product : ProductDao.getInstance().listByWhere("enable=? AND (name LIKE ? OR barcode LIKE ?)", new String[]{"1", like, like})) {
            adapter.add(getString(R.string.product_search_line, product.getName(), product.getBarcode(),
                    NumberUtil.formatAmount(product.getSellPrice()), NumberUtil.formatNumber(product.getStock())));
        }
    }
}
