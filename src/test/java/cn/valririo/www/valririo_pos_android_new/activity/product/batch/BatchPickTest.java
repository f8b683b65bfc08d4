package cn.valririo.www.valririo_pos_android_new.activity.product.batch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.db.DatabaseProvider;
import app.db.ProductDao;
import app.discount.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * E4: the batch picker of a cart line lists the product's batches with stock, earliest expiry
 * first; the batches picked, with their quantities, replace the line by one line a batch.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchPickTest {

    @Test
    public void pickedBatchesSplitTheCartLine() {
        RamStatic.currentSale = new SellingManager();
        SdkProduct milk = new SdkProduct(21);
        milk.setName("Milk");
        milk.setBarcode("690021");
        milk.setSellPrice(new BigDecimal("5"));
        milk.setEnable(1);
        ProductDao.getInstance().saveProduct(milk);
        batch(1, "B-LATE", "2027-03-01 00:00:00", "5");
        batch(2, "B-EARLY", "2027-01-01 00:00:00", "5");
        batch(3, "B-EMPTY", "2026-12-30 00:00:00", "0");
        RamStatic.currentSale.addPlu(new Product(milk, new BigDecimal("3")));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PopProductBatchSelectFragment picker = PopProductBatchSelectFragment.Companion.newInstance(
                RamStatic.currentSale.sellingData.salingPlus.get(0), false, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        RecyclerView list = picker.requireView().findViewById(R.id.batch_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        View early = list.getChildAt(0);
        early.performClick();
        early.findViewById(R.id.add_ib).performClick();
        early.findViewById(R.id.add_ib).performClick();
        View late = list.getChildAt(1);
        late.performClick();
        late.findViewById(R.id.add_ib).performClick();
        TextView summary = picker.requireView().findViewById(R.id.qty_tv);
        assertEquals("2 batches picked, 3 in all.", summary.getText().toString());
        ClickUtil.reset();
        picker.requireView().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        assertEquals(2, lines.size());
        assertEquals("B-EARLY", lines.get(0).getProductBatches().get(0).getProductBatch().getBatchNo());
        assertEquals(0, new BigDecimal("2").compareTo(lines.get(0).getQty()));
        assertEquals("B-LATE", lines.get(1).getProductBatches().get(0).getProductBatch().getBatchNo());
        assertEquals(0, BigDecimal.ONE.compareTo(lines.get(1).getQty()));
    }

    /** A batch of the product as the batch sync, which this build lacks, would leave it. */
    private static void batch(long uid, String batchNo, String expiry, String stock) {
        ContentValues row = new ContentValues();
        row.put("uid", uid);
        row.put("productUid", 21);
        row.put("batchNo", batchNo);
        row.put("expiryDate", expiry);
        row.put("datetime", "2026-12-01 00:00:00");
        row.put("stock", stock);
        row.put("currentStock", stock);
        DatabaseProvider.getDatabase().insert("productBatch", null, row);
    }
}
