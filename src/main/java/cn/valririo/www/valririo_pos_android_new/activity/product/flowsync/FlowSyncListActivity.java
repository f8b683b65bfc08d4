/*
 * Loads stock flows from the cloud and, in the pending mode, takes one in after the user confirms.
 * onCreate reads TYPE, sets the title, attaches the click handler only when TYPE is 0 and calls
 * load. load sends the common parameters plus status set to TYPE, and on success replaces flows
 * and redraws through showFlows. A tap goes through askTakeIn, a warning dialog, to takeIn. takeIn
 * confirms the flow in the cloud and, only after that succeeds, adds each item's quantity to the
 * local stock, removes the flow and redraws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowsync;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.ProductDao;
import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.HttpClient;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The stock flows that other stores of the chain sent to this store. TYPE 0 lists those waiting
 * to be taken in: a tapped one is confirmed in the cloud and its quantities go onto the local
 * stock; TYPE 1 (flow-in history) lists those already taken in.
 */
public class FlowSyncListActivity extends BaseActivity {

    /** A flow as the cloud lists it. */
    public static class SyncFlow {
        public long uid;
        public String fromCompany;
        public String datetime;
        public String remark;
        public int status;
        /**
         * showFlows and takeIn loop over items without a null check, so each flow must carry a
         * list, which may be empty.
         */
        public List<Item> items;

        public static class Item {
            public long productUid;
            public String productName;
            /**
             * Added to the local stock unchanged in takeIn and printed without trailing zeros in
             * showFlows; both expect a non-null value.
             */
            public BigDecimal quantity;
        }
    }

    /**
     * flows and lines run in parallel, with line i describing flows.get(i); this is why a click
     * position indexes flows directly. showFlows rebuilds lines after every change to flows.
     */
    private final List<SyncFlow> flows = new ArrayList<>();
    /**
     * The adapter is built on this list, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        // A missing TYPE defaults to 0, the pending list. The same number is sent as status in
        // load, so it selects which flows the cloud returns.
        type = getIntent().getIntExtra("TYPE", 0);
        ((TextView) findViewById(R.id.list_title_tv)).setText(type == 0 ? R.string.flow_sync_title : R.string.flow_sync_history_title);
        ListView list = findViewById(R.id.list_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        list.setAdapter(adapter);
        // Only pending flows respond to taps; the history list is read-only.
        if (type == 0) {
            list.setOnItemClickListener((parent, view, position, id) -> askTakeIn(flows.get(position)));
        }
        load();
    }

    private void load() {
        showLoading();
        // Works on a copy, so adding status leaves the shared common parameters unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("status", type);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/querySyncFlows"), this, params, SyncFlow[].class, null,
                new ApiCallback<SyncFlow[]>() {
                    @Override
                    public void success(ApiRespondData<SyncFlow[]> respondData) {
                        hideLoading();
                        // Replaces rather than appends. A null result leaves the list empty, so
                        // the summary shows a count of 0.
                        flows.clear();
                        if (respondData.getResult() != null) {
                            flows.addAll(Arrays.asList(respondData.getResult()));
                        }
                        showFlows();
                    }

                    @Override
                    public void error(ApiRespondData<SyncFlow[]> respondData) {
                        // On failure, flows keeps its previous content and the list is not
                        // redrawn.
                        hideLoading();
                        showToast(respondData.getAllErrorMessage());
                    }
                });
    }

    private void showFlows() {
        lines.clear();
        for (SyncFlow flow : flows) {
            // Each entry is one multi-line string: a header with the datetime and the sender, one
            // line per item as name × quantity, then the remark if there is one. A quantity of
            // 3.500 prints as "3.5" and 100 prints as "100", not "1E+2", because of toPlainString.
            StringBuilder line = new StringBuilder(flow.datetime + "  " + flow.fromCompany);
            for (SyncFlow.Item item : flow.items) {
                line.append("\n").append(item.productName).append(" × ").append(item.quantity.stripTrailingZeros().toPlainString());
            }
            // A null or empty remark adds no line.
            if (flow.remark != null && !flow.remark.isEmpty()) {
                line.append("\n").append(flow.remark);
            }
            lines.add(line.toString());
        }
        adapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.flow_sync_count, flows.size()));
    }

    /**
     * takeIn runs only from the dialog's onConfirm, so dismissing the warning changes nothing.
     */
    private void askTakeIn(SyncFlow flow) {
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(getString(R.string.flow_sync_take_in, flow.fromCompany));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                takeIn(flow);
            }
        });
        dialog.show(this);
    }

    private void takeIn(SyncFlow flow) {
        showLoading();
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Only the flow's uid is sent; the quantities are applied locally below.
        params.put("uid", flow.uid);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/confirmSyncFlow"), this, params, null, null,
                new ApiCallback<Object>() {
                    @Override
                    public void success(ApiRespondData<Object> respondData) {
                        hideLoading();
                        // Local stock changes only after the cloud confirms the flow. For each
                        // item, the stock is read and stock plus quantity is written back, and a
                        // product with no stock value starts from zero. For example, a stock of 5
                        // and a quantity of 2.5 give 7.5.
                        for (SyncFlow.Item item : flow.items) {
                            BigDecimal stock = ProductDao.getInstance().getStockByUid(item.productUid);
                            ProductDao.getInstance().updateStock(item.productUid, (stock == null ? BigDecimal.ZERO : stock).add(item.quantity));
                        }
                        // Removes the flow by object and redraws, so it disappears and the count
                        // drops by one without a new load.
                        flows.remove(flow);
                        showFlows();
                        showToast(R.string.flow_sync_taken_in);
                    }

                    @Override
                    public void error(ApiRespondData<Object> respondData) {
                        // On failure, neither the local stock nor the list changes, so the flow
                        // stays there and can be tapped again.
                        hideLoading();
                        showToast(respondData.getAllErrorMessage());
                    }
                });
    }
}
