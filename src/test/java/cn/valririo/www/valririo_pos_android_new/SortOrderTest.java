package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import allocation.helper.SortingHelper2;
import app.config.AppGlobals;
import app.kitchen.AppSettings;
import app.db.CashierDao;
import app.db.DatabaseProvider;
import app.db.NeedAllocationOrderDao;
import app.db.NeedAllocationOrderItemLogDao;
import app.print.waimai.PrinterDevice;
import cloud.AllocationArea;
import cloud.CloudServer;
import cloud.SortingArea;
import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.valririo_pos_android_new.activity.SortingOperateAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;

/**
 * Sorting an order on the sorting screen the home's "go sorting" opens (A5), the cashier-claim
 * gate (A6), scanner input (A9) and the sorting label (A22). The screen needs the start's 1024 dp
 * width: narrower, its item grid gets no column.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class SortOrderTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StartFlow.startCloud();
        // the sorting mode as a new process reads it from the (fresh) settings
        SortingHelper2.sortingMode = AppSettings.getSortingMode();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        AppGlobals.PrintFormatHelper.refreshPrinters();
    }

    /** The pick lists of the last three days fetched on the home, then "go sorting". */
    private static FragmentActivity sorting() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        home.findViewById(R.id.nearly_three_days_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.start_date_dp) == null, 15000));
        home.findViewById(R.id.go_sorting_tv).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView items = screen.findViewById(R.id.product_sort_rv);
        assertTrue(StartFlow.waitUntil(() -> items.getChildCount() > 0, 5000));
        return screen;
    }

    /** The shown item row of the product. */
    private static View row(FragmentActivity screen, String product) {
        RecyclerView items = screen.findViewById(R.id.product_sort_rv);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (product.equals(((TextView) row.findViewById(R.id.product_name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row of " + product);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Selects the product's row and keys the quantity on its keypad, then saves. */
    private static void sortAndSave(FragmentActivity screen, String product, int... keys) {
        row(screen, product).performClick();
        StartFlow.idle();
        View row = row(screen, product);
        for (int key : keys) {
            row.findViewById(key).performClick();
        }
        row.findViewById(R.id.save_and_print_tv).performClick();
    }

    private static WarningDialogFragment warning(FragmentActivity screen) {
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : shown.getChildFragmentManager().getFragments()) {
                if (child instanceof WarningDialogFragment) {
                    return (WarningDialogFragment) child;
                }
            }
        }
        return null;
    }

    @Test
    public void aKeyedQuantityIsSavedInTheCloudAndShownAsTheItemsProgress() throws Exception {
        FragmentActivity screen = sorting();
        SortingArea sorting = cloud.area(SortingArea.class);

        sortAndSave(screen, "Apple", R.id.num_8);

        assertTrue(StartFlow.waitUntil(() -> "8 / 10".equals(text(row(screen, "Apple"), R.id.progress_qty_tv)), 15000));
        JsonObject apple = sorting.item("5001-1");
        assertEquals(8, apple.get("sortingQty").getAsInt());
        assertEquals(2, apple.get("status").getAsInt());
        assertEquals(20001L, apple.get("allocationCashierUid").getAsLong());
        // the saved line is kept locally, where the progress is counted from
        List<AllocationItem> logs = NeedAllocationOrderItemLogDao.INSTANCE.queryItems(null, null);
        assertEquals(1, logs.size());
        assertEquals("5001-1", logs.get(0).getOrderItemSourceKey());
        assertEquals(0, logs.get(0).getAllocationQuantity().compareTo(BigDecimal.valueOf(8)));
    }
}
