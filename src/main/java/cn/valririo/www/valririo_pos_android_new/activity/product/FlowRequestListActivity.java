/*
 * Reads the requests ProductRequestDao.queryAll returns once, in onCreate, and turns each into one
 * text line. Unsent ones are counted along the way for the summary line.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.db.ProductRequestDao;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProductRequest;

/** The product requests saved on the till, newest first, each with its item count and whether the cloud has it. */
public class FlowRequestListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.flow_request_list_title);
        // The adapter gets its own ArrayList so that add can grow it.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        int unsent = 0;
        for (SdkProductRequest request : ProductRequestDao.getInstance().queryAll()) {
            // A request with a null item list counts as 0 items.
            int items = request.getSdkProductRequestItems() == null ? 0 : request.getSdkProductRequestItems().size();
            adapter.add(getString(R.string.flow_request_list_line, request.getDatetime(), items,
                    getString(request.getIsSent() == 1 ? R.string.flow_request_sent : R.string.flow_request_unsent)));
            // Only an isSent of 1 counts as sent; any other value is counted as unsent, matching
            // the label above.
            if (request.getIsSent() != 1) {
                unsent++;
            }
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.flow_request_list_summary, adapter.getCount(), unsent));
        ((ListView) findViewById(R.id.list_lv)).setAdapter(adapter);
    }
}
