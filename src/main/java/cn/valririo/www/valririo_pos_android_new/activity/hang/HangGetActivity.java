/*
 * Lists the till's hung sales that pass shows, one text line each, and hands the tapped one back
 * to the caller before finishing with RESULT_TAKEN. Subclasses narrow the list by overriding
 * shows. The filtered receipts list and the adapter's lines are filled in the same order, so a
 * tapped position indexes both.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The hung sales of the till: a tap takes that one back (it becomes the sale's receipt to merge,
 * result 9870, on which the cashier home merges it into the cart); back leaves with 9874.
 */
public class HangGetActivity extends BaseActivity {
    public static final int RESULT_TAKEN = 9870;
    public static final int RESULT_BACK = 9874;

    /**
     * Holds only the receipts that passed shows, in RamStatic.hangReceipts order, so list row i is
     * receipts.get(i).
     */
    private final List<HangReceipt> receipts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.hang_get_title);
        // Filtering runs before the adapter is filled, so rows and receipts stay aligned.
        for (HangReceipt receipt : RamStatic.hangReceipts) {
            if (shows(receipt)) {
                receipts.add(receipt);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        for (HangReceipt receipt : receipts) {
            adapter.add(getString(R.string.hang_get_line, receipt.getMarkNO(), NumberUtil.formatAmount(receipt.getAmount()),
                    receipt.getProducts().size(), receipt.getDatetime()));
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.hang_get_summary, receipts.size()));
        ListView listView = findViewById(R.id.list_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A new one-element list replaces whatever the current sale held, so only the tapped
            // receipt is handed back.
            List<HangReceipt> taken = new ArrayList<>();
            taken.add(receipts.get(position));
            RamStatic.currentSale.hangReceipts = taken;
            setResult(RESULT_TAKEN);
            finish();
        });
    }

    /** Whether the list holds this hung sale: every one here. */
    protected boolean shows(HangReceipt receipt) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller gets RESULT_BACK
        // instead of a plain canceled result.
        setResult(RESULT_BACK);
        super.onBackPressed();
    }
}
