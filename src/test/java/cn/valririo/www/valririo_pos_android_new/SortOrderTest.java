package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.ContentValues;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;
import app.config.AppGlobals;
import app.kitchen.AppSettings;
import app.db.CashierDao;
import app.db.DatabaseProvider;
import app.db.NeedAllocationOrderDao;
import app.db.NeedAllocationOrderItemLogDao;
import app.print.waimai.PrinterDevice;
import cloud.AllocationArea;
import cloud.SortingArea;
import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.activity.SortingByProductActivity;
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
public class SortOrderTest extends CashierCase {

    private ActivityController<SortingByProductActivity> opened;

    @Before
    public void readSortingMode() {
        // the sorting mode as a new process reads it from the (fresh) settings
        SortingHelper2.sortingMode = AppSettings.getSortingMode();
    }

    @After
    public void close() {
        // closed, so that its fragment leaves the event bus the next test posts on
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppGlobals.PrintFormatHelper.refreshPrinters();
    }

    /** The pick lists of the last three days fetched on the home, then "go sorting". */
    private FragmentActivity sorting() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);
        home.findViewById(R.id.go_sorting_tv).performClick();
        opened = Robolectric.buildActivity(SortingByProductActivity.class, StartFlow.awaitStarted()).setup();
        StartFlow.idle();
        FragmentActivity screen = opened.get();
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
            if (shown instanceof WarningDialogFragment) {
                return (WarningDialogFragment) shown;
            }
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

    /**
     * A23: with the limits +10 % / -5 %, 9 of the 10 apples (-10 %) is questioned: "Sort again"
     * saves nothing in the cloud and empties the keypad, "Save anyway" saves the 9.
     */
    @Test
    public void aQuantityOverTheLimitIsSavedOnlyWhenTheSorterSavesAnyway() throws Exception {
        SortingSettings.setSortingMaxRate("0.1");
        SortingSettings.setSortingMinRate("0.05");
        FragmentActivity screen = sorting();
        SortingArea sorting = cloud.area(SortingArea.class);
        String question = screen.getString(R.string.sorting_qty_diff_large);

        for (int button : new int[]{R.id.warning_confirm_btn, R.id.warning_cancel_btn}) {
            sortAndSave(screen, "Apple", R.id.num_9);
            assertTrue(StartFlow.waitUntil(() -> warning(screen) != null && question.equals(
                    ((TextView) warning(screen).getDialog().findViewById(R.id.warning_message_tv)).getText().toString()), 5000));
            TextView answer = warning(screen).getDialog().findViewById(button);
            assertEquals(screen.getString(button == R.id.warning_confirm_btn ? R.string.re_sorting : R.string.sorting_force_save), answer.getText().toString());
            answer.performClick();
            StartFlow.waitUntil(() -> false, 1000);
            if (button == R.id.warning_confirm_btn) {
                assertEquals(0, sorting.allocations().size());
                assertEquals("", text(row(screen, "Apple"), R.id.sorting_qty_tv));
            }
        }
        assertTrue(StartFlow.waitUntil(() -> "9 / 10".equals(text(row(screen, "Apple"), R.id.progress_qty_tv)), 15000));
        assertEquals(9, sorting.item("5001-1").get("sortingQty").getAsInt());
        assertEquals(1, sorting.allocations().size());
    }

    @Test
    public void aShortageIsSentAsItsStateAndAPlanVoidedInTheCloudLeavesTheScreen() throws Exception {
        SortingSettings.setShowStockOut(true);
        FragmentActivity screen = sorting();
        SortingArea sorting = cloud.area(SortingArea.class);

        // 7 of 10 apples and "short": the quantity is saved and the item marked short (state 10)
        row(screen, "Apple").performClick();
        StartFlow.idle();
        row(screen, "Apple").findViewById(R.id.num_7).performClick();
        row(screen, "Apple").findViewById(R.id.stock_out_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Apple").findViewById(R.id.tag_shortage_tv).getVisibility() == View.VISIBLE, 15000));
        assertEquals(10, sorting.item("5001-1").get("shortageState").getAsInt());
        assertEquals(7, sorting.item("5001-1").get("sortingQty").getAsInt());
        assertEquals("Short 3 kg", text(row(screen, "Apple"), R.id.tag_shortage_tv));

        // the cloud voids the plan: the save is refused with 9011 and the order leaves the device
        cloud.area(AllocationArea.class).removeAllocationPlan("5001");
        row(screen, "Apple").performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(screen);
        row(screen, "Apple").findViewById(R.id.num_9).performClick();
        row(screen, "Apple").findViewById(R.id.save_and_print_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> NeedAllocationOrderDao.getInstance().query(null, null).size() == 2, 15000));
        String deleted = screen.getString(R.string.sorting_order_deleted_in_cloud);
        assertTrue(StartFlow.waitUntil(() -> warning(screen) != null && deleted.equals(
                ((TextView) warning(screen).getDialog().findViewById(R.id.warning_message_tv)).getText().toString()), 5000));
        assertEquals(1, sorting.allocations().size());
        ListView orders = screen.findViewById(R.id.product_progress_lv);
        assertTrue(StartFlow.waitUntil(() -> orders.getCount() == 1, 5000));
        assertEquals("Corner Market", ((NeedAllocationOrder) orders.getAdapter().getItem(0)).getCustomerName());
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Cabbage") != null, 5000));
    }

    @Test
    public void withCashierClaimsAnItemAnotherSorterTookIsRefusedAndAFreeOneIsClaimed() throws Exception {
        ContentValues parameter = new ContentValues();
        parameter.put("uid", 1L);
        parameter.put("onlySupportCashierAllocation", 1);
        DatabaseProvider.getDatabase().insert("allocationParameter", null, parameter);
        CashierDao.getInstance().insertCashier(new SdkCashier(30001, Collections.emptyList(), "2001", "111", "Bob Lee", "",
                1, 1, 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00"));
        SortingArea sorting = cloud.area(SortingArea.class);
        sorting.item("5001-1").addProperty("allocationCashierUid", 30001L);
        FragmentActivity screen = sorting();

        // the claims are asked as the order opens: the apples show as taken
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Apple").findViewById(R.id.already_pick_up_tv).getVisibility() == View.VISIBLE, 15000));
        assertEquals(View.GONE, row(screen, "Pear").findViewById(R.id.already_pick_up_tv).getVisibility());

        // tapping them names the sorter who took them, and they stay unselected
        row(screen, "Apple").performClick();
        assertTrue(StartFlow.waitUntil(() -> warning(screen) != null, 15000));
        assertEquals(screen.getString(R.string.allocation_already_pick_up, "Bob Lee", "2001"),
                ((TextView) warning(screen).getDialog().findViewById(R.id.warning_message_tv)).getText().toString());
        assertEquals(View.GONE, row(screen, "Apple").findViewById(R.id.operate_ll).getVisibility());
        assertEquals(30001L, sorting.item("5001-1").get("allocationCashierUid").getAsLong());

        // the pears are free: claimed for this sorter and opened
        warning(screen).getDialog().findViewById(R.id.warning_cancel_btn).performClick();
        ClickUtil.reset();
        row(screen, "Pear").performClick();
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Pear").findViewById(R.id.operate_ll).getVisibility() == View.VISIBLE, 15000));
        assertEquals(20001L, sorting.item("5001-2").get("allocationCashierUid").getAsLong());
    }

    @Test
    public void aScannedBarcodeEndedByEnterSelectsItsProduct() throws Exception {
        FragmentActivity screen = sorting();
        screen.findViewById(R.id.switch_sorting_mode_tv).performClick();
        ListView products = screen.findViewById(R.id.product_progress_lv);
        String productMode = screen.getString(R.string.product_sorting_model);
        assertTrue(StartFlow.waitUntil(() -> products.getCount() == 3 && productMode.equals(ShadowToast.getTextOfLatestToast()), 5000));

        EditText search = screen.findViewById(R.id.product_search_et);
        search.setText("690000000003");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // the product is looked up 100 ms later, once the cleared search has refilled the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        String selected = screen.getString(R.string.selected_product_please_select_customer, "Cabbage");
        assertTrue(StartFlow.waitUntil(() -> selected.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("", search.getText().toString());
        // the customer list of the selected product is shown once the operate panel is laid out
        assertTrue(StartFlow.waitUntil(() -> {
            RecyclerView items = screen.findViewById(R.id.product_sort_rv);
            return items != null && items.getChildCount() == 1
                    && "Corner Market".equals(text(items.getChildAt(0), R.id.customer_name_tv));
        }, 5000));
    }

    @Test
    public void aSavedQuantityIsPrintedOnTheLabelPrinterOrAsksForOne() throws Exception {
        FragmentActivity screen = sorting();
        PrinterDevice label = new PrinterDevice(screen, "label", PrinterDevice.TYPE_LABEL, 32);
        AppGlobals.PrintFormatHelper.setDevices(Arrays.asList(new PrinterDevice(screen, "receipt", PrinterDevice.TYPE_RECEIPT, 32), label));

        sortAndSave(screen, "Apple", R.id.num_8);
        assertTrue(label.getLastText(), label.getLastText().contains("Apple\n8\n"));

        // no label printer: the sorter is asked to set one up
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(new PrinterDevice(screen, "receipt", PrinterDevice.TYPE_RECEIPT, 32)));
        assertTrue(StartFlow.waitUntil(() -> "8 / 10".equals(text(row(screen, "Apple"), R.id.progress_qty_tv)), 15000));
        ListView orders = screen.findViewById(R.id.product_progress_lv);
        orders.performItemClick(null, 1, 1);
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Cabbage") != null, 5000));
        sortAndSave(screen, "Cabbage", R.id.num_2);
        assertEquals(screen.getString(R.string.set_label_printer_first), ShadowToast.getTextOfLatestToast());
        // the quantity is saved all the same
        assertTrue(StartFlow.waitUntil(() -> "2 / 8".equals(text(row(screen, "Cabbage"), R.id.progress_qty_tv)), 15000));
    }
}
