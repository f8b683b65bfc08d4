/*
 * Fetches the store's loss reports from the cloud once, when the screen opens, and lists one row
 * per report. onCreate binds an ArrayAdapter to the lines list and sends the query with a copy of
 * the common parameters. The success callback passes the parsed array to show, which rebuilds
 * lines, refreshes the adapter and writes the report count. A failed query only hides the loading
 * state and shows the error in a toast, so the list stays empty.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The loss reports the store sent (pos/v1/discardInventory/add), newest first, as the cloud keeps
 * them: when, the remark and each product with its quantity and reason.
 */
public class DiscardHistoryActivity extends BaseActivity {

    /** A loss report as the cloud lists it. */
    public static class Discard {
        public String createdDateTime;
        public String remarks;
        /**
         * show walks this list with no null check, so every report must carry a list; an empty one
         * gives a row with just the time and the remark.
         */
        public List<Item> items;

        public static class Item {
            public String name;
            /**
             * Must be non-null: it is printed with stripTrailingZeros().toPlainString(), so 2.500
             * shows as 2.5 and 10.00 as 10, never in exponent form.
             */
            public BigDecimal quantity;
            public String reason;
        }
    }

    /**
     * This is the adapter's backing list. show replaces its contents, and the adapter only sees
     * the change after notifyDataSetChanged.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.discard_history_title);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.list_lv)).setAdapter(adapter);
        showLoading();
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/queryList"), this,
                new HashMap<String, Object>(ApiConfig.commonParams), Discard[].class, null, new ApiCallback<Discard[]>() {
                    @Override
                    public void success(ApiRespondData<Discard[]> respondData) {
                        hideLoading();
                        // A null result is treated as zero reports, so the list empties and the
                        // count reads 0.
                        show(respondData.getResult() == null ? new Discard[0] : respondData.getResult());
                    }

                    @Override
                    public void error(ApiRespondData<Discard[]> respondData) {
                        hideLoading();
                        showToast(respondData.getAllErrorMessage());
                    }
                });
    }

    private void show(Discard[] discards) {
        lines.clear();
        for (Discard discard : discards) {
            // A missing time starts the row empty, so the row does not begin with the text null.
            StringBuilder line = new StringBuilder(discard.createdDateTime == null ? "" : discard.createdDateTime);
            if (discard.remarks != null && !discard.remarks.isEmpty()) {
                line.append("  ").append(discard.remarks);
            }
            for (Discard.Item item : discard.items) {
                line.append("\n").append(item.name).append(" × ").append(item.quantity.stripTrailingZeros().toPlainString());
                if (item.reason != null && !item.reason.isEmpty()) {
                    line.append("  ").append(item.reason);
                }
            }
            lines.add(line.toString());
        }
        adapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.discard_history_count, discards.length));
    }
}
