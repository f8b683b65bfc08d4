/*
 * Seeds three batches of one product straight into the productBatch table, scans that product onto
 * the cashier home's sale and opens the batch picker from the line. It then picks quantities in
 * two batches and confirms, and checks that the single cart line became one line per batch and
 * that the home's total and quantity follow. The lambdas passed to StartFlow.waitUntil read the
 * live salingPlus list of RamStatic.currentSale, so they see each change as the sale makes it.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.db.DatabaseProvider;
import app.kitchen.AppSettings;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The batch picker of a cart line lists the product's batches with stock, earliest expiry
 * first; the batches picked, with their quantities, replace the line by one line a batch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class BatchPickTest extends CashierCase {

    @Test
    public void pickedBatchesSplitTheCartLine() throws Exception {
        FragmentActivity cashier = (FragmentActivity) cashier();
        AppSettings.setSalesModelHeaders(SalesModelHeader.getDefaultSalesModelHeader());
        // The batches are inserted out of expiry order, so the picker's row order shows a sort by
        // expiry rather than by insertion; B-EMPTY expires first but holds no stock.
        batch(1, "B-LATE", "2027-03-01 00:00:00", "5");
        batch(2, "B-EARLY", "2027-01-01 00:00:00", "5");
        batch(3, "B-EMPTY", "2026-12-30 00:00:00", "0");
        // a Cabbage (2.50) scanned, its line's batch column tapped
        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        CashierStart.scan(cashier, "690000000003");
        StartFlow.waitUntil(() -> lines.size() == 1, 3000);
        // The condition never holds, so this is a fixed pause of about 800 ms after the line
        // appears.
        StartFlow.waitUntil(() -> false, 800);
        // Reset right before each tap the test depends on, here and before the OK tap.
        ClickUtil.reset();
        ((ListView) cashier.findViewById(R.id.sale_ls)).getChildAt(0).findViewById(R.id.adapter_info_7_ll).performClick();
        StartFlow.idle();
        // The loop keeps the last picker found; if none is shown, picker stays null and
        // requireView throws.
        PopProductBatchSelectFragment picker = null;
        for (Fragment shown : cashier.getSupportFragmentManager().getFragments()) {
            if (shown instanceof PopProductBatchSelectFragment) {
                picker = (PopProductBatchSelectFragment) shown;
            }
        }
        RecyclerView list = picker.requireView().findViewById(R.id.batch_rv);
        // A measure and layout pass of 1000 by 800 makes the RecyclerView create its row views;
        // getChildAt would have none to return without it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 800);

        // Only two rows: the zero-stock batch is left out even though its expiry is the earliest.
        assertEquals(2, list.getAdapter().getItemCount());
        View early = list.getChildAt(0);
        early.performClick();
        // After the row tap and these two add taps, the early batch carries quantity 2, as the
        // split-line check below expects.
        early.findViewById(R.id.add_ib).performClick();
        early.findViewById(R.id.add_ib).performClick();
        View late = list.getChildAt(1);
        late.performClick();
        late.findViewById(R.id.add_ib).performClick();
        TextView summary = picker.requireView().findViewById(R.id.qty_tv);
        // The summary counts both picked batches and adds their quantities: 2 + 1 = 3.
        assertEquals("2 batches picked, 3 in all.", summary.getText().toString());
        StartFlow.shot(cashier, "e4-batches-picked");
        ClickUtil.reset();
        picker.requireView().findViewById(R.id.ok_btn).performClick();
        // One line was in the cart; confirming replaces it with two, one per picked batch.
        StartFlow.waitUntil(() -> lines.size() == 2, 3000);

        assertEquals(2, lines.size());
        assertEquals("B-EARLY", lines.get(0).getProductBatches().get(0).getProductBatch().getBatchNo());
        // compareTo ignores scale, so a quantity such as 2.000 still matches 2, where equals would
        // fail.
        assertEquals(0, new BigDecimal("2").compareTo(lines.get(0).getQty()));
        assertEquals("B-LATE", lines.get(1).getProductBatches().get(0).getProductBatch().getBatchNo());
        assertEquals(0, BigDecimal.ONE.compareTo(lines.get(1).getQty()));
        // the home's total: 3 x 2.50
        TextView amount = cashier.findViewById(R.id.amount_tv);
        // 3 units at 2.50 come to 7.50, which the home shows as "7.5".
        StartFlow.waitUntil(() -> "7.5".contentEquals(amount.getText()), 5000);
        assertEquals("7.5 3", amount.getText() + " " + ((TextView) cashier.findViewById(R.id.qty_tv)).getText());
    }

    /** A batch of the Cabbage as the batch sync, which this build lacks, would leave it. */
    private static void batch(long uid, String batchNo, String expiry, String stock) {
        // stock and currentStock get the same string, so B-EMPTY is at zero in both columns.
        ContentValues row = new ContentValues();
        row.put("uid", uid);
        row.put("productUid", 3);
        row.put("batchNo", batchNo);
        row.put("expiryDate", expiry);
        row.put("datetime", "2026-12-01 00:00:00");
        row.put("stock", stock);
        row.put("currentStock", stock);
        DatabaseProvider.getDatabase().insert("productBatch", null, row);
    }
}
