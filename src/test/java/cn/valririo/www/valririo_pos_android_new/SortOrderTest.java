package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import com.google.gson.JsonArray;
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
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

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
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.valririo_pos_android_new.activity.SortingByProductActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/**
 * Sorting an order on the sorting screen the home's "go sorting" opens, the cashier-claim
 * gate, scanner input and the sorting label. The screen needs the start's 1024 dp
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
        return sorting(home());
    }

    /** The sorting home with the pick lists of the last three days fetched. */
    private static Activity home() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);
        return home;
    }

    /** The home's "go sorting". */
    private FragmentActivity sorting(Activity home) throws Exception {
        home.findViewById(R.id.go_sorting_tv).performClick();
        opened = Robolectric.buildActivity(SortingByProductActivity.class, StartFlow.awaitStarted()).setup();
        StartFlow.idle();
        FragmentActivity screen = opened.get();
        // the item list stands once the pick lists' load has added the operate page
        assertTrue(StartFlow.waitUntil(() -> {
            RecyclerView items = screen.findViewById(R.id.product_sort_rv);
            return items != null && items.getChildCount() > 0;
        }, 5000));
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

    /**
     * The sorter taps the product's row, a moment after the last tap: the screen drops a row tap
     * within half a second of the last one, and Robolectric's clock moves only as the test moves it.
     */
    private static void tapRow(FragmentActivity screen, String product) {
        ClickUtil.reset();
        row(screen, product).performClick();
        StartFlow.idle();
    }

    /** Selects the product's row and keys the quantity on its keypad, then saves. */
    private static void sortAndSave(FragmentActivity screen, String product, int... keys) {
        tapRow(screen, product);
        View row = row(screen, product);
        for (int key : keys) {
            row.findViewById(key).performClick();
        }
        row.findViewById(R.id.save_and_print_tv).performClick();
    }

    /** Harbour Deli's pick list of today: 5 kg pears at 3.20, 2 kg turnips, 1.5 kg celeriac. */
    private static JsonObject deli() {
        JsonObject plan = new JsonObject();
        plan.addProperty("orderSourceType", "1");
        plan.addProperty("orderSourceKey", "5101");
        plan.addProperty("orderNumber", "AP-5101");
        plan.addProperty("createdDatetime", LocalDate.now() + " 10:00:00");
        plan.addProperty("customerName", "Harbour Deli");
        plan.addProperty("assignCashierUid", 20001L);
        plan.addProperty("status", 0);
        JsonArray items = new JsonArray();
        Object[][] lines = {{2L, "Pear", "5", "3.20"}, {6L, "Turnip", "2", "3.60"}, {7L, "Celeriac", "1.5", "4.80"}};
        for (int i = 0; i < lines.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("orderSourceType", "1");
            item.addProperty("orderSourceKey", "5101");
            item.addProperty("orderItemSourceKey", "5101-" + (i + 1));
            item.addProperty("productUid", (Long) lines[i][0]);
            item.addProperty("productName", (String) lines[i][1]);
            item.addProperty("productUnitName", "kg");
            item.addProperty("quantity", new BigDecimal((String) lines[i][2]));
            item.addProperty("productUnitPrice", new BigDecimal((String) lines[i][3]));
            item.addProperty("status", 0);
            items.add(item);
        }
        plan.add("items", items);
        return plan;
    }

    /** Opens the home's settings on this page, changes it there and goes back to the home. */
    private static void inSettings(Activity home, int page, Consumer<Activity> change) throws Exception {
        home.findViewById(R.id.setting_tv).performClick();
        Intent opened = StartFlow.awaitStarted();
        Activity settings = StartFlow.start(opened);
        ListView menu = settings.findViewById(R.id.menu_list);
        int position = Arrays.asList(settings.getResources().getStringArray(R.array.setting_menu)).indexOf(settings.getString(page));
        menu.performItemClick(null, position, position);
        StartFlow.idle();
        change.accept(settings);
        StartFlow.idle();
        settings.findViewById(R.id.back_tv).performClick();
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
    }

    /** Opens the order of this customer (by customer mode). */
    private static void openOrder(FragmentActivity screen, String customer) throws InterruptedException {
        ListView orders = screen.findViewById(R.id.product_progress_lv);
        for (int i = 0; i < orders.getCount(); i++) {
            if (customer.equals(((NeedAllocationOrder) orders.getAdapter().getItem(i)).getCustomerName())) {
                orders.performItemClick(null, i, i);
            }
        }
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Pear") != null, 5000));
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
     * With the limits +10 % / -5 %, 9 of the 10 apples (-10 %) is questioned: "Sort again"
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

    /** The scale's stable reading of 1.4 kg is the selected Turnip line's quantity, saved as such. */
    @Test
    public void aWeighedLineTakesTheScalesWeight() throws Exception {
        StartFlow.seedScaleProducts();
        cloud.area(AllocationArea.class).addAllocationPlan(deli());
        FragmentActivity screen = sorting();
        openOrder(screen, "Harbour Deli");

        tapRow(screen, "Turnip");
        for (int i = 0; i < 2; i++) {
            ScaleEvent reading = new ScaleEvent();
            reading.setWeight(new BigDecimal("1.4"));
            BusProvider.getInstance().post(reading);
            StartFlow.idle();
        }
        View turnip = row(screen, "Turnip");
        assertEquals(View.GONE, turnip.findViewById(R.id.keyboard_ll).getVisibility());
        assertEquals("1.4", text(turnip, R.id.sorting_qty_tv));
        turnip.findViewById(R.id.save_and_print_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> "1.4 / 2".equals(text(row(screen, "Turnip"), R.id.progress_qty_tv)), 15000));
        assertEquals(0, new BigDecimal("1.4").compareTo(cloud.area(SortingArea.class).item("5101-2").get("sortingQty").getAsBigDecimal()));
    }

    /**
     * With scale labels read (the settings' devices page), the label 2100027008756 scanned on
     * the selected Celeriac line (by product) adds its 0.875 kg, which is saved as the line's
     * quantity.
     */
    @Test
    public void aScaleLabelScannedOnItsLineGivesTheLineItsWeight() throws Exception {
        StartFlow.seedScaleProducts();
        cloud.area(AllocationArea.class).addAllocationPlan(deli());
        Activity home = home();
        inSettings(home, R.string.menu_device, settings -> settings.findViewById(R.id.scale_barcode_cb).performClick());
        FragmentActivity screen = sorting(home);
        screen.findViewById(R.id.switch_sorting_mode_tv).performClick();
        ListView products = screen.findViewById(R.id.product_progress_lv);
        assertTrue(StartFlow.waitUntil(() -> products.getCount() == 5, 5000));
        for (int i = 0; i < products.getCount(); i++) {
            if ("Celeriac".equals(((SdkProduct) products.getAdapter().getItem(i)).getName())) {
                products.performItemClick(null, i, i);
            }
        }
        RecyclerView lines = screen.findViewById(R.id.product_sort_rv);
        assertTrue(StartFlow.waitUntil(() -> lines.getChildCount() == 1
                && "Harbour Deli".equals(text(lines.getChildAt(0), R.id.customer_name_tv)), 5000));
        lines.getChildAt(0).performClick();
        StartFlow.idle();

        ((EditText) screen.findViewById(R.id.product_search_et)).setText("2100027008756");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(StartFlow.waitUntil(() -> "0.875".equals(text(lines.getChildAt(0), R.id.sorting_qty_tv)), 5000));
        lines.getChildAt(0).findViewById(R.id.save_and_print_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> cloud.area(SortingArea.class).item("5101-3").has("sortingQty"), 15000));
        assertEquals(0, new BigDecimal("0.875").compareTo(cloud.area(SortingArea.class).item("5101-3").get("sortingQty").getAsBigDecimal()));
    }

    /**
     * The product label template picked on the settings' label printer page prints the
     * saved pears with its fields: the customer as the store, 4 kg of pears, 3.20 a kg and the
     * ordered 5 kg's 16.
     */
    @Test
    public void aTemplatedLabelPrintsTheTemplatesFields() throws Exception {
        StartFlow.seedScaleProducts();
        cloud.area(AllocationArea.class).addAllocationPlan(deli());
        Activity home = home();
        inSettings(home, R.string.menu_print, settings -> {
            settings.findViewById(R.id.product_template_ll).performClick();
            StartFlow.idle();
            ListView templates = settings.findViewById(R.id.template_lv);
            templates.performItemClick(null, 0, 0);
        });
        FragmentActivity screen = sorting(home);
        PrinterDevice label = new PrinterDevice(screen, "label", PrinterDevice.TYPE_LABEL, 32);
        AppGlobals.PrintFormatHelper.setDevices(Arrays.asList(new PrinterDevice(screen, "receipt", PrinterDevice.TYPE_RECEIPT, 32), label));
        openOrder(screen, "Harbour Deli");

        sortAndSave(screen, "Pear", R.id.num_4);
        assertTrue(StartFlow.waitUntil(() -> label.getLastText() != null, 5000));
        assertTrue(label.getLastText(), label.getLastText().startsWith("Harbour Deli\nPear 4kg\n3.2/kg 16"));
    }

    @Test
    public void aShortageIsSentAsItsStateAndAPlanVoidedInTheCloudLeavesTheScreen() throws Exception {
        SortingSettings.setShowStockOut(true);
        FragmentActivity screen = sorting();
        SortingArea sorting = cloud.area(SortingArea.class);

        // 7 of 10 apples and "short": the quantity is saved and the item marked short (state 10)
        tapRow(screen, "Apple");
        row(screen, "Apple").findViewById(R.id.num_7).performClick();
        row(screen, "Apple").findViewById(R.id.stock_out_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Apple").findViewById(R.id.tag_shortage_tv).getVisibility() == View.VISIBLE, 15000));
        assertEquals(10, sorting.item("5001-1").get("shortageState").getAsInt());
        assertEquals(7, sorting.item("5001-1").get("sortingQty").getAsInt());
        assertEquals("Short 3 kg", text(row(screen, "Apple"), R.id.tag_shortage_tv));
        // both saves (the quantity's, the shortage's) answered: the screen's wait is gone
        StartFlow.waitUntil(() -> false, 1000);
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingDialog));

        // the cloud voids the plan: the save is refused with 9011 and the order leaves the device
        cloud.area(AllocationArea.class).removeAllocationPlan("5001");
        tapRow(screen, "Apple");
        StartFlow.confirmDialog(screen);
        assertTrue(StartFlow.waitUntil(() -> row(screen, "Apple").findViewById(R.id.num_9) != null, 5000)); // the row's keys open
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
        tapRow(screen, "Apple");
        assertTrue(StartFlow.waitUntil(() -> warning(screen) != null, 15000));
        assertEquals(screen.getString(R.string.allocation_already_pick_up, "Bob Lee", "2001"),
                ((TextView) warning(screen).getDialog().findViewById(R.id.warning_message_tv)).getText().toString());
        assertEquals(View.GONE, row(screen, "Apple").findViewById(R.id.operate_ll).getVisibility());
        assertEquals(30001L, sorting.item("5001-1").get("allocationCashierUid").getAsLong());

        // the pears are free: claimed for this sorter and opened
        warning(screen).getDialog().findViewById(R.id.warning_cancel_btn).performClick();
        tapRow(screen, "Pear");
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

        // the scan button opens the scan page: the code read there is the screen's search input
        screen.findViewById(R.id.scan_iv).performClick();
        StartFlow.idle();
        ((EditText) screen.findViewById(R.id.qr_code_et)).setText("690000000002");
        screen.findViewById(R.id.qr_code_ok_btn).performClick();
        StartFlow.idle();
        assertEquals("690000000002", search.getText().toString());
        assertTrue(StartFlow.waitUntil(() -> products.getCount() == 1
                && "Pear".equals(((SdkProduct) products.getAdapter().getItem(0)).getName()), 5000));
        screen.findViewById(R.id.qr_code_close_btn).performClick();
        StartFlow.idle();
        assertEquals(null, screen.findViewById(R.id.qr_code_et));
    }

    @Test
    public void aSavedQuantityIsPrintedOnTheLabelPrinterOrAsksForOne() throws Exception {
        FragmentActivity screen = sorting();
        PrinterDevice label = new PrinterDevice(screen, "label", PrinterDevice.TYPE_LABEL, 32);
        AppGlobals.PrintFormatHelper.setDevices(Arrays.asList(new PrinterDevice(screen, "receipt", PrinterDevice.TYPE_RECEIPT, 32), label));

        sortAndSave(screen, "Apple", R.id.num_8);
        assertTrue(label.getLastText(), label.getLastText().contains("Apple\n8\n"));

        // the printers as the till sets them up with no label printer configured: the sorter is asked to set one up
        AppGlobals.PrintFormatHelper.refreshPrinters();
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
