/*
 * Drives the sorting-remain screens: boxes of leftover product are recorded from the product
 * select or the scale, their labels are printed, a box is taken back by the store, a box is
 * allocated to an order by hand, and a log is deleted under an auth check. Screens are chained by
 * taking each started intent with awaitStarted and building it with StartFlow.start. Results go
 * back to the opener by hand through receiveResult. Cloud effects are read from RemainArea,
 * AllocationArea and SortingArea. Two tests install their own printers, so close restores them
 * after every test.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Collections;

import app.config.AppGlobals;
import app.print.waimai.PrinterDevice;
import app.popup.AnchorPopup;
import cloud.AllocationArea;
import cloud.RemainArea;
import cloud.SortingArea;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The remain log's auth gate: deleting a remain log needs auth 1657202402261722779. The signed-in sorter
 * lacks it, so another cashier must authorize with his job number and password; only one who holds
 * it lets the delete go on to its confirmation, and the confirmed delete reaches the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingRemainLogTest extends CashierCase {

    /**
     * The authority the delete checks for; in the delete test, only cashier 2001 is given it.
     */
    private static final long DELETE_REMAIN = 1657202402261722779L;

    @After
    public void close() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
    }

    /**
     * Returns the first WarningDialogFragment among the screen's fragments, or null when none is
     * shown; tests use it both to read the message and to prove that no warning appeared.
     */
    private static WarningDialogFragment warning(FragmentActivity screen) {
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof WarningDialogFragment) {
                return (WarningDialogFragment) shown;
            }
        }
        return null;
    }

    /**
     * From the remain log: add a log, pick Pear through the product select, type 3.2 and save;
     * the cloud records it under today's box number and the screen lists it; deleted from its row,
     * it leaves both; a second box, weighed on the scale, is saved, and the log shows it.
     */
    @Test
    public void aRecordedRemainReachesTheCloudAndTheLog() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        home.findViewById(R.id.sorting_remain_ll).performClick();
        Activity log = StartFlow.start(StartFlow.awaitStarted());
        log.findViewById(R.id.add_log_btn).performClick();
        // The intent is kept, so the remain screen's result can be handed back to the log screen
        // at the end.
        Intent opened = StartFlow.awaitStarted();
        Activity remain = StartFlow.start(opened);

        PrinterDevice label = new PrinterDevice(remain, "label", PrinterDevice.TYPE_LABEL, 32);
        // The only device is a label printer, so the label is the only print a save can produce.
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(label));
        remain.findViewById(R.id.add_product_ll).performClick();
        Intent selecting = StartFlow.awaitStarted();
        Activity select = StartFlow.start(selecting);
        RecyclerView products = select.findViewById(R.id.product_rv);
        // The four seeded products are awaited before one is chosen; row 1 is Pear, as the name
        // check shows.
        assertTrue(StartFlow.waitUntil(() -> products.getChildCount() == 4, 5000));
        products.getChildAt(1).performClick();
        select.findViewById(R.id.ok_tv).performClick();
        StartFlow.idle();
        // The select screen's result is passed to the remain screen by hand.
        shadowOf(remain).receiveResult(selecting, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        StartFlow.idle();
        assertEquals("Pear", ((TextView) remain.findViewById(R.id.c_product_name_tv)).getText().toString());

        // nothing is recorded without a quantity
        remain.findViewById(R.id.item_save_tv).performClick();
        assertEquals(remain.getString(R.string.need_sorting_value), ShadowToast.getTextOfLatestToast());
        // Advances the main looper's clock by one second between save taps; every later save is
        // preceded by the same step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((TextView) remain.findViewById(R.id.scale_qty_et)).setText("3.2");
        // The box number shown before the save is the one the cloud log must carry; after the save
        // the screen moves on to a new number.
        String box = ((TextView) remain.findViewById(R.id.serial_num_tv)).getText().toString();
        remain.findViewById(R.id.item_save_tv).performClick();
        RemainArea remains = cloud.area(RemainArea.class);
        RecyclerView saved = remain.findViewById(R.id.sorting_log_rv);
        assertTrue(StartFlow.waitUntil(() -> remains.logs().size() == 1 && saved.getChildCount() == 1, 15000));
        JsonObject stored = remains.logs().get(0);
        assertEquals(2L, stored.get("productUid").getAsLong());
        // compareTo is used, so a difference in scale such as 3.2 against 3.20 does not fail the
        // check.
        assertEquals(0, new BigDecimal("3.2").compareTo(stored.get("quantity").getAsBigDecimal()));
        assertEquals(box, stored.get("boxNumber").getAsString());
        // its label comes out of the label printer
        assertTrue(StartFlow.waitUntil(() -> label.getLastText().contains("Pear"), 15000));
        String nextBox = ((TextView) remain.findViewById(R.id.serial_num_tv)).getText().toString();
        assertNotEquals(box, nextBox);

        // deleted from its row's menu: it leaves the cloud and the screen; a second box is saved
        saved.getChildAt(0).findViewById(R.id.opera_tv).performClick();
        StartFlow.idle();
        AnchorPopup.rootView.findViewById(R.id.del_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> remains.logs().isEmpty() && saved.getChildCount() == 0, 15000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A scale reading posted on the bus fills the quantity field; the 1.5 shows there as typed
        // text.
        ScaleEvent reading = new ScaleEvent();
        reading.setWeight(new BigDecimal("1.5"));
        BusProvider.getInstance().post(reading);
        StartFlow.idle();
        assertEquals("1.5", ((TextView) remain.findViewById(R.id.scale_qty_et)).getText().toString());
        remain.findViewById(R.id.item_save_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> remains.logs().size() == 1 && saved.getChildCount() == 1, 15000));

        remain.finish();
        // Finishing the remain screen and feeding RESULT_CANCELED back makes the log reload. Only
        // the second box is left, numbered nextBox, because the first was deleted.
        shadowOf(log).receiveResult(opened, Activity.RESULT_CANCELED, null);
        RecyclerView rows = log.findViewById(R.id.log_rv);
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 1, 15000));
        assertEquals(nextBox, ((TextView) rows.getChildAt(0).findViewById(R.id.box_number_tv)).getText().toString());
    }

    /**
     * The label printer page of the home's settings: the label printer's address typed, the
     * product label template the template sync left (StartFlow.seedScaleProducts) picked; the
     * label printer as the program then sets it up.
     */
    static PrinterDevice labelPrinterWithTemplate(Activity home) throws Exception {
        // Loads the label templates and scale products before the settings screen lists them.
        StartFlow.seedScaleProducts();
        home.findViewById(R.id.setting_tv).performClick();
        Intent opened = StartFlow.awaitStarted();
        Activity settings = StartFlow.start(opened);
        SaleReceiptPrintTest.openSettingsPage(settings, R.string.menu_print);
        settings.findViewById(R.id.printer_ip_ll).performClick();
        StartFlow.idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text_input_et)).setText("127.0.0.1:9100");
        input.findViewById(R.id.text_input_ok_tv).performClick();
        settings.findViewById(R.id.product_template_ll).performClick();
        StartFlow.idle();
        ((ListView) settings.findViewById(R.id.template_lv)).performItemClick(null, 0, 0);
        StartFlow.idle();
        settings.findViewById(R.id.back_tv).performClick();
        StartFlow.idle();
        // The settings result goes back to the home; the label printer is then taken as the device
        // at index 1 of the list set up from these settings.
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        return AppGlobals.printFormatHelper.getDevices().get(1);
    }

    /**
     * With the template picked: a saved box prints the template's fields, the product's
     * own price as the unit price: 3.2 pears at 3.00 are 9.60, 1.5 cabbages at 2.50 are 3.75;
     * the box belongs to no customer's order, so the store's name heads it.
     */
    @Test
    public void aRemainBoxPrintsThePickedTemplate() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        PrinterDevice label = labelPrinterWithTemplate(home);
        home.findViewById(R.id.sorting_remain_ll).performClick();
        Activity log = StartFlow.start(StartFlow.awaitStarted());
        log.findViewById(R.id.add_log_btn).performClick();
        Activity remain = StartFlow.start(StartFlow.awaitStarted());
        remain.findViewById(R.id.add_product_ll).performClick();
        Intent selecting = StartFlow.awaitStarted();
        Activity select = StartFlow.start(selecting);
        RecyclerView products = select.findViewById(R.id.product_rv);
        assertTrue(StartFlow.waitUntil(() -> products.getChildCount() >= 4, 5000));
        // Rows 1 and 2 of the select are Pear and Cabbage; the remain screen's product_lv then
        // lists them at positions 0 and 1, in the order of boxes.
        products.getChildAt(1).performClick();
        products.getChildAt(2).performClick();
        select.findViewById(R.id.ok_tv).performClick();
        StartFlow.idle();
        shadowOf(remain).receiveResult(selecting, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        RemainArea remains = cloud.area(RemainArea.class);
        // The amount is quantity times the product's price: 3.2 × 3.00 = 9.6 and 1.5 × 2.50 =
        // 3.75. The printed numbers drop trailing zeros, such as 3 for 3.00.
        String[][] boxes = {{"Pear", "3.2", "Demo Fresh Distribution\nPear 3.2\n3/ 9.6"}, {"Cabbage", "1.5", "Demo Fresh Distribution\nCabbage 1.5\n2.5/ 3.75"}};
        for (int i = 0; i < boxes.length; i++) {
            String[] box = boxes[i];
            ((ListView) remain.findViewById(R.id.product_lv)).performItemClick(null, i, i);
            StartFlow.idle();
            assertEquals(box[0], ((TextView) remain.findViewById(R.id.c_product_name_tv)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((TextView) remain.findViewById(R.id.scale_qty_et)).setText(box[1]);
            // Counting the logs first makes the wait end on exactly one new cloud log per box.
            int before = remains.logs().size();
            remain.findViewById(R.id.item_save_tv).performClick();
            assertTrue(StartFlow.waitUntil(() -> remains.logs().size() == before + 1, 15000));
            // The wait's result is ignored; the assertEquals after it reports the text that was
            // actually printed.
            StartFlow.waitUntil(() -> label.getLastText().equals(box[2]), 15000);
            assertEquals(box[2], label.getLastText());
        }
    }

    /**
     * A cloud remain log with only product, quantity and box number.
     */
    private static JsonObject remainLog(long productUid, double quantity, String box) {
        JsonObject log = new JsonObject();
        log.addProperty("productUid", productUid);
        log.addProperty("quantity", quantity);
        log.addProperty("boxNumber", box);
        return log;
    }

    /**
     * The store takes a box back; once confirmed it leaves the remain tab and shows on the
     * allocation-log tab as taken by the store.
     */
    @Test
    public void aTakenBoxMovesToTheAllocationLog() throws Exception {
        StartFlow.seedProducts();
        RemainArea remains = cloud.area(RemainArea.class);
        remains.addLog(remainLog(1L, 2.5, "B-01"));
        remains.addLog(remainLog(2L, 1.0, "B-02"));
        Activity home = StartFlow.home();
        home.findViewById(R.id.sorting_remain_ll).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView rows = screen.findViewById(R.id.log_rv);
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 2, 15000));

        rows.getChildAt(0).findViewById(R.id.take_tv).performClick();
        StartFlow.idle();
        assertEquals(screen.getString(R.string.sorting_remain_take_warn),
                ((TextView) warning(screen).getDialog().findViewById(R.id.warning_message_tv)).getText().toString());
        // Only after the confirmation does the box leave the remain tab; B-02 is then the one row
        // left.
        StartFlow.confirmDialog(screen);
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 1
                && "B-02".equals(((TextView) rows.getChildAt(0).findViewById(R.id.box_number_tv)).getText().toString()), 15000));
        // The taken box stays in the cloud's logs as the first entry, now with allocationType 3.
        assertEquals(3, remains.logs().get(0).get("allocationType").getAsInt());

        screen.findViewById(R.id.tab_allocation_log_ll).performClick();
        StartFlow.idle();
        // Idling is enough after the tab switch; the allocation-log rows come without a wait.
        assertEquals(1, rows.getChildCount());
        View taken = rows.getChildAt(0);
        assertEquals("B-01", ((TextView) taken.findViewById(R.id.box_number_tv)).getText().toString());
        assertEquals("take", ((TextView) taken.findViewById(R.id.allocation_type_tv)).getText().toString());
        // A taken box can still be printed but can no longer be taken.
        assertEquals(View.VISIBLE, taken.findViewById(R.id.print_tv).getVisibility());
        assertEquals(View.GONE, taken.findViewById(R.id.take_tv).getVisibility());
    }

    /**
     * A box is allocated by hand to a store's order of the fetched lists; the save reaches the
     * cloud as the order line's sorting, and the box shows on the allocation-log tab.
     */
    @Test
    public void aBoxAllocatedByHandIsSortedIntoTheChosenOrder() throws Exception {
        StartFlow.seedProducts();
        AllocationArea allocation = cloud.area(AllocationArea.class);
        // Both demo lines get orderSourceType "41" before the fetch, and the hand-allocation
        // dialog then offers two orders.
        allocation.allocationPlanOfItem("5001-1").addProperty("orderSourceType", "41");
        allocation.allocationPlanOfItem("5002-1").addProperty("orderSourceType", "41");
        cloud.area(RemainArea.class).addLog(remainLog(1L, 2.5, "B-01"));
        Activity home = StartFlow.home();
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        home.findViewById(R.id.today_tv).performClick();
        // Without the half-day parameter, "today" fetches at once, and the date page closes once
        // the lists are stored.
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.start_date_dp) == null, 15000));
        home.findViewById(R.id.sorting_remain_ll).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView rows = screen.findViewById(R.id.log_rv);
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 1, 15000));

        rows.getChildAt(0).findViewById(R.id.allocation_tv).performClick();
        StartFlow.idle();
        // The allocation dialog is found by its fragment tag, and its rows are read from the
        // fragment's view.
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("DialogAllocationRemainAllocate").getView();
        RecyclerView orders = dialog.findViewById(R.id.item_rv);
        assertTrue(StartFlow.waitUntil(() -> orders.getChildCount() == 2, 5000));
        // Row 1 is the order whose line is 5002-1, as the cloud check below shows.
        orders.getChildAt(1).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();

        // The save is done when the box has left the remain tab and the dialog has been dismissed.
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 0
                && screen.getSupportFragmentManager().findFragmentByTag("DialogAllocationRemainAllocate") == null, 15000));
        // The allocation is stored on the cloud's sorting line as an allocationItems entry, with
        // the box's quantity and its number as allocationNumber.
        JsonObject line = cloud.area(SortingArea.class).item("5002-1").getAsJsonArray("allocationItems").get(0).getAsJsonObject();
        assertEquals(0, new BigDecimal("2.5").compareTo(line.get("allocationQuantity").getAsBigDecimal()));
        assertEquals("B-01", line.get("allocationNumber").getAsString());
        screen.findViewById(R.id.tab_allocation_log_ll).performClick();
        StartFlow.idle();
        assertEquals("Corner Market", ((TextView) rows.getChildAt(0).findViewById(R.id.receive_object_name_tv)).getText().toString());
    }

    @Test
    public void deletingARemainLogWaitsForACashierWhoHoldsTheAuthority() throws Exception {
        StartFlow.seedProducts();
        JsonObject log = new JsonObject();
        log.addProperty("productUid", 1L);
        log.addProperty("quantity", 2.5);
        log.addProperty("boxNumber", "B-01");
        RemainArea remains = cloud.area(RemainArea.class);
        remains.addLog(log);
        Activity home = StartFlow.home();
        // 2001 / 111 holds DELETE_REMAIN and 2002 / 222 holds none; job number 2003 is never
        // added.
        StartFlow.addCashier(30001, "2001", "111", DELETE_REMAIN);
        StartFlow.addCashier(30002, "2002", "222");

        home.findViewById(R.id.sorting_remain_ll).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView rows = screen.findViewById(R.id.log_rv);
        assertTrue(StartFlow.waitUntil(() -> rows.getChildCount() == 1, 15000));
        rows.getChildAt(0).findViewById(R.id.del_tv).performClick();
        StartFlow.idle();
        AuthDialogFragment auth = null;
        // Keeps the last AuthDialogFragment found; assertNotNull proves the delete asked for
        // authorization.
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof AuthDialogFragment) {
                auth = (AuthDialogFragment) shown;
            }
        }
        assertNotNull(auth);

        // wrong password, no authority, unknown job number: the dialog stays, no delete is asked
        for (String[] attempt : new String[][]{{"2001", "999"}, {"2002", "222"}, {"2003", "111"}}) {
            ((EditText) auth.getDialog().findViewById(R.id.auth_job_number_et)).setText(attempt[0]);
            ((EditText) auth.getDialog().findViewById(R.id.auth_password_et)).setText(attempt[1]);
            auth.getDialog().findViewById(R.id.auth_ok_btn).performClick();
            StartFlow.idle();
            // After each failed attempt the auth dialog is still up, and at the end no delete
            // warning has opened.
            assertNotNull(auth.getDialog());
        }
        assertNull(warning(screen));

        // the manager authorizes: the delete is asked to be confirmed
        ((EditText) auth.getDialog().findViewById(R.id.auth_job_number_et)).setText("2001");
        ((EditText) auth.getDialog().findViewById(R.id.auth_password_et)).setText("111");
        auth.getDialog().findViewById(R.id.auth_ok_btn).performClick();
        StartFlow.idle();
        // A successful authorization dismisses the dialog, which leaves it null, and the delete
        // warning opens in its place.
        assertNull(auth.getDialog());
        assertEquals(screen.getString(R.string.sorting_remain_del_warn),
                ((TextView) warning(screen).getDialog().findViewById(R.id.warning_message_tv)).getText().toString());

        // confirmed: the log is deleted in the cloud and leaves the list
        warning(screen).getDialog().findViewById(R.id.warning_confirm_btn).performClick();
        // Waits up to 15 s for the cloud delete and for the row to leave the list.
        assertTrue(StartFlow.waitUntil(() -> remains.logs().isEmpty() && rows.getChildCount() == 0, 15000));
    }
}
