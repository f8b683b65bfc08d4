/*
 * Lists the hung receipts in RamStatic.hangReceipts that carry a non-empty self-order number, one
 * text line each. A tapped receipt is handed to HangReceiptManager.loadHangReceipt, and the screen
 * then returns its customer and finishes. The orders list and the displayed lines are filled
 * together in one pass, so row position i is orders index i.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.kitchen.HangReceiptManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The self-service orders that customers placed and that wait hung for the till: the hung
 * receipts with a self-order number. A tapped one is taken into the cart (its lines, customer and
 * remark), and its customer goes back under "args_customer" (RESULT_OK).
 */
public class SelfOrderGetActivity extends BaseActivity {

    /**
     * Holds only the receipts that pass the self-order filter, in the same order as the list rows.
     */
    private final List<HangReceipt> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_list);
        ((TextView) findViewById(R.id.list_title_tv)).setText(R.string.self_order_title);
        List<String> lines = new ArrayList<>();
        for (HangReceipt receipt : RamStatic.hangReceipts) {
            if (receipt.getSelfOrderNo() != null && !receipt.getSelfOrderNo().isEmpty()) {
                orders.add(receipt);
                // Each line shows the self-order number, the time, the product count (0 when the
                // product list is null) and the amount formatted by NumberUtil2.
                lines.add(getString(R.string.self_order_line, receipt.getSelfOrderNo(), receipt.getDatetime(),
                        receipt.getProducts() == null ? 0 : receipt.getProducts().size(), NumberUtil2.format(receipt.getAmount())));
            }
        }
        ((TextView) findViewById(R.id.list_summary_tv)).setText(getString(R.string.self_order_count, orders.size()));
        ListView list = findViewById(R.id.list_lv);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        list.setOnItemClickListener((parent, view, position, id) -> take(orders.get(position)));
    }

    private void take(HangReceipt receipt) {
        // The receipt is loaded before the result is set. finish then closes the screen, so the
        // caller gets RESULT_OK with the customer extra.
        HangReceiptManager.loadHangReceipt(receipt);
        Intent data = new Intent();
        data.putExtra("args_customer", receipt.getSdkCustomer());
        setResult(RESULT_OK, data);
        finish();
    }
}
