/*
 * Drives the sorting home against the cloud fake the tests inherit as the cloud field. Each test
 * starts the home through StartFlow. Most then fetch pick lists with one of the range buttons.
 * They check what lands in NeedAllocationOrderDao and SortingSettings, on the printers, or on the
 * screen the home opens next. Taps that come right after an earlier click first clear ClickUtil,
 * either wholly or under the "queryNeedAllocationOrders" key, so each tap is handled. Cloud plans
 * are built with plan(), and list rows are found by their progress text with row().
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import allocation.helper.SortingSettings;
import app.config.AppGlobals;
import app.config.RamStatic;
import app.print.waimai.PrinterDevice;
import app.kitchen.AppSettings;
import app.db.DatabaseProvider;
import app.db.NeedAllocationOrderDao;
import app.ui.ViewIds;
import cloud.AllocationArea;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.activity.SortingMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The sorting homes, fetching the pick lists of a date range, the flow-out checks
 * the printed sorting summary, switching the sorter and the saved sign-ins that
 * the account settings turn on.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingHomeTest extends CashierCase {

    /**
     * Collects order numbers into a TreeSet, so the comparison ignores the DAO's row order and
     * collapses repeats; stored AP-5002, AP-5001 give [AP-5001, AP-5002].
     */
    private static Set<String> numbers(List<NeedAllocationOrder> orders) {
        Set<String> numbers = new TreeSet<>();
        for (NeedAllocationOrder order : orders) {
            numbers.add(order.getOrderNumber());
        }
        return numbers;
    }

    @Test
    public void pickListsOfTheChosenDaysAreFetchedForTheSorterAndStored() throws Exception {
        Activity home = StartFlow.home();

        // The near-three-days button both fetches and stores the range it used; the asserts below
        // read that range back from SortingSettings.
        StartFlow.fetch(home, R.id.nearly_three_days_tv);

        // the demo store's lists of today and yesterday; the one of ten days ago stays in the cloud
        List<NeedAllocationOrder> stored = NeedAllocationOrderDao.getInstance().query(null, null);
        assertEquals(new TreeSet<>(Arrays.asList("AP-5001", "AP-5002", "AP-5003")), numbers(stored));
        // Only the first stored row is checked for the assignCashierUid the fetch writes.
        assertEquals(20001L, stored.get(0).getAssignCashierUid());
        // A three-day range that counts today runs from today minus two days to today, so a list
        // ten days old falls outside it.
        assertEquals(DateUtil.getDateAfterDays(-2), SortingSettings.getSortingStartDate());
        assertEquals(DateUtil.today(), SortingSettings.getSortingEndDate());
        // The product uids of the fetched lines are kept in SortingSettings; the sets are compared
        // as HashSets, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), new HashSet<>(SortingSettings.getSortingProductUids()));
    }

    @Test
    public void aRangeOfMoreThanSevenDaysIsRefusedAndNothingIsFetched() throws Exception {
        Activity home = StartFlow.home();
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        // The string is read as yyyy-MM-dd by its substrings. DatePicker months count from zero,
        // hence the minus one. Eight days back through today spans nine days, more than the seven
        // allowed.
        String from = DateUtil.getDateAfterDays(-8);
        ((DatePicker) home.findViewById(R.id.start_date_dp)).updateDate(
                Integer.parseInt(from.substring(0, 4)), Integer.parseInt(from.substring(5, 7)) - 1, Integer.parseInt(from.substring(8)));

        home.findViewById(R.id.ok_tv).performClick();
        // The condition never holds, so this only runs the loop for 500 ms, giving any fetch the
        // time it would need before the "nothing fetched" asserts.
        StartFlow.waitUntil(() -> false, 500);

        assertEquals(home.getString(R.string.date_range_error), ShadowToast.getTextOfLatestToast());
        // After the refusal the date page is still open over the home.
        assertNotNull(home.findViewById(R.id.start_date_dp));
        assertTrue(NeedAllocationOrderDao.getInstance().query(null, null).isEmpty());

        // back closes the date page laid over the home, not the home
        ((FragmentActivity) home).getOnBackPressedDispatcher().onBackPressed();
        StartFlow.idle();
        assertNull(home.findViewById(R.id.start_date_dp));
        assertFalse(home.isFinishing());
    }

    @Test
    public void withHalfDayQueriesADayIsFetchedForTheHalfTheSorterPicks() throws Exception {
        Activity home = StartFlow.home();
        // Only uid and datetimeQueryAllocationPlan = 1 are set; the row goes in after the home has
        // started, and no refresh event is posted.
        ContentValues parameter = new ContentValues();
        parameter.put("uid", 1L);
        parameter.put("datetimeQueryAllocationPlan", 1);
        DatabaseProvider.getDatabase().insert("allocationParameter", null, parameter);

        // closing the choice fetches nothing; today's lists are both of the morning, so the
        // afternoon brings none (the page stays) and the morning both
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        pickScope(home, ViewIds.close_ib);
        StartFlow.waitUntil(() -> false, 500);
        // Closing the half-day choice shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        pickScope(home, ViewIds.scope_pm_btn);
        String none = home.getString(R.string.select_date_null_product_request);
        // The fetch runs in the background, so the test waits up to 15 s for the "no products"
        // toast.
        assertTrue(StartFlow.waitUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(NeedAllocationOrderDao.getInstance().query(null, null).isEmpty());
        pickScope(home, ViewIds.scope_am_btn);
        // The date page only goes away once a fetch brings lists, which is how the morning choice
        // is seen to succeed.
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.start_date_dp) == null, 15000));
        assertEquals(new TreeSet<>(Arrays.asList("AP-5001", "AP-5002")), numbers(NeedAllocationOrderDao.getInstance().query(null, null)));
    }

    /** Taps "today" on the date page and the given button of the half-day choice it asks. */
    private static void pickScope(Activity home, int button) {
        // Called three times in one test, so the "queryNeedAllocationOrders" entry in ClickUtil is
        // cleared before every "today" tap.
        ClickUtil.reset("queryNeedAllocationOrders");
        home.findViewById(R.id.today_tv).performClick();
        StartFlow.idle();
        // The half-day choice is the latest dialog; button is one of ViewIds.close_ib,
        // scope_am_btn or scope_pm_btn.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        StartFlow.idle();
    }

    /**
     * Builds one cloud plan with a single line. The key gives orderSourceKey, the line key key +
     * "-1" and the number "AP-" + key. The plan's status comes from the argument, while the line's
     * own status is set to 0. For example, plan("6002", 0, 2L, 4, 4) is AP-6002, one line of
     * product 2 with 4 ordered and 4 sorted.
     */
    private static JsonObject plan(String key, int status, long productUid, int quantity, int sorted) {
        JsonObject item = new JsonObject();
        item.addProperty("orderSourceType", "1");
        item.addProperty("orderSourceKey", key);
        item.addProperty("orderItemSourceKey", key + "-1");
        item.addProperty("productUid", productUid);
        item.addProperty("quantity", quantity);
        item.addProperty("sortingQty", sorted);
        item.addProperty("status", 0);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject plan = new JsonObject();
        plan.addProperty("orderSourceType", "1");
        plan.addProperty("orderSourceKey", key);
        plan.addProperty("orderNumber", "AP-" + key);
        // Created tomorrow at 06:00, so the tomorrow button fetches these plans and none of the
        // demo lists.
        plan.addProperty("createdDatetime", DateUtil.getDateAfterDays(1) + " 06:00:00");
        plan.addProperty("status", status);
        plan.add("items", items);
        return plan;
    }

    @Test
    public void homeOverviewCountsOrdersByStateAndSortedProducts() throws Exception {
        StartFlow.seedProducts();
        AllocationArea allocation = cloud.area(AllocationArea.class);
        allocation.addAllocationPlan(plan("6001", 3, 1L, 5, 5));   // finished
        allocation.addAllocationPlan(plan("6002", 0, 2L, 4, 4));   // sorted, waiting to allocate
        allocation.addAllocationPlan(plan("6003", 0, 3L, 6, 0));   // waiting to sort
        Activity home = StartFlow.home();

        StartFlow.fetch(home, R.id.tomorrow_tv);

        TextView count = home.findViewById(R.id.count_tv);
        PieChart pie = home.findViewById(R.id.pie_chart);
        // Three orders, one in each state, split the pie evenly: 360 / 3 = 120 degrees each.
        assertTrue(StartFlow.waitUntil(() -> "3".equals(count.getText().toString()), 5000));
        assertArrayEquals(new float[]{120f, 120f, 120f}, pie.getDrawAngles(), 0.01f);

        // by product: the finished order's line is left out, one of the other two is sorted
        home.findViewById(R.id.overview_by_product_tv).performClick();
        // The finished order's line is left out, leaving two lines, one sorted and one not: 360 /
        // 2 = 180 degrees each.
        assertTrue(StartFlow.waitUntil(() -> "2".equals(count.getText().toString()), 5000));
        assertArrayEquals(new float[]{180f, 180f}, pie.getDrawAngles(), 0.01f);
    }

    @Test
    public void summaryOfThePendingListsPrintsOnTheReceiptPrinters() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);
        // Two receipt printers of 32 and 48 columns. The finally block restores the usual
        // printers, so other tests do not print to these.
        PrinterDevice narrow = new PrinterDevice(home, "58mm", PrinterDevice.TYPE_RECEIPT, 32);
        PrinterDevice wide = new PrinterDevice(home, "80mm", PrinterDevice.TYPE_RECEIPT, 48);
        AppGlobals.PrintFormatHelper.setDevices(Arrays.asList(narrow, wide));
        try {
            home.findViewById(R.id.sorting_product_task_print_tv).performClick();
            StartFlow.idle();
            // The print button asks for confirmation first; the summary is printed only after
            // confirmDialog.
            StartFlow.confirmDialog((FragmentActivity) home);

            // today's two lists (yesterday's is finished): one row per product, in the order
            // they first appear, ordered / sorted
            String text = wide.getLastText();
            // Two leading and four trailing characters around the printed body are cut off before
            // it is split into lines.
            List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
            String range = ((TextView) home.findViewById(R.id.date_select_tv)).getText().toString();
            assertTrue(lines.contains("日期:" + range));
            assertTrue(lines.contains("订单数:2"));
            // Rows are padded to the full printer width: 38 + "16kg / 0kg" (10) = 48, and 39 +
            // "4kg / 4kg" (9) = 48. Apple's 16 kg is 10 + 6 from two lists. apples > 0 because the
            // date and count lines come first, and the failure message is the whole printout.
            int apples = lines.indexOf(String.format("%-38s%s", "Apple", "16kg / 0kg"));
            assertTrue(String.join("\n", lines), apples > 0);
            assertEquals(String.format("%-39s%s", "Pear", "4kg / 4kg"), lines.get(apples + 1));
            assertEquals(String.format("%-39s%s", "Cabbage", "8kg / 0kg"), lines.get(apples + 2));
            // The 32-column printer gets the same row padded to 22 + 10 = 32.
            assertTrue(narrow.getLastText().contains(String.format("%-22s%s", "Apple", "16kg / 0kg")));
        } finally {
            AppGlobals.PrintFormatHelper.refreshPrinters();
        }
    }

    @Test
    public void flowOutTakesOnlyFullySortedListsAndNeedsTheSortersFlowOutAuthority() throws Exception {
        StartFlow.seedProducts();
        AllocationArea allocation = cloud.area(AllocationArea.class);
        allocation.addAllocationPlan(plan("6002", 0, 2L, 4, 4));   // sorted
        allocation.addAllocationPlan(plan("6003", 0, 3L, 6, 0));   // waiting to sort
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.tomorrow_tv);
        // flow-out fetches the lists of the range last fetched, then opens the flow-out screen
        ClickUtil.reset();
        ClickUtil.reset("queryNeedAllocationOrders");
        home.findViewById(R.id.flow_out_ll).performClick();
        // awaitStarted returns the intent the home just fired, and StartFlow.start builds that
        // screen from it.
        FragmentActivity flowOut = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView lists = flowOut.findViewById(R.id.item_rv);
        // a list not fully sorted is refused before anything is asked
        row(lists, "0 / 1").performClick();
        flowOut.findViewById(R.id.flow_btn).performClick();
        StartFlow.idle();
        assertEquals(flowOut.getString(R.string.no_sorted_or_flow_out_affirm), ShadowToast.getTextOfLatestToast());
        // An empty fragment list means no confirmation dialog was opened for the unsorted list.
        assertTrue(flowOut.getSupportFragmentManager().getFragments().isEmpty());

        // the sorted one is confirmed, then stopped: sorter 1001 lacks auth 1657263112514416332
        row(lists, "0 / 1").performClick();
        row(lists, "1 / 1").performClick();
        flowOut.findViewById(R.id.flow_btn).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(flowOut);
        assertEquals(flowOut.getString(R.string.authid_sorting_flow_out_null), ShadowToast.getTextOfLatestToast());
        // The refused flow-out leaves the cloud plan at status 0.
        assertEquals(0, allocation.allocationPlan("6002").get("status").getAsInt());

        // the sorter switches to the store's manager 1003, who holds the authority: the sorted
        // list, fetched again, flows out, in the cloud and here
        home.findViewById(R.id.switch_job_number_tv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog((FragmentActivity) home);
        // The confirmed switch opens the login screen; signing in there starts a new home, which
        // replaces the old reference.
        Activity login = StartFlow.start(StartFlow.awaitStarted());
        ((EditText) login.findViewById(R.id.job_number_et)).setText("1003");
        ((EditText) login.findViewById(R.id.password_et)).setText("1003");
        login.findViewById(R.id.login_btn).performClick();
        home = StartFlow.start(StartFlow.awaitStarted());
        ClickUtil.reset();
        ClickUtil.reset("queryNeedAllocationOrders");
        // The new sorter's home fetches tomorrow again, so the flow-out screen has lists to show.
        StartFlow.fetch(home, R.id.tomorrow_tv);
        ClickUtil.reset();
        ClickUtil.reset("queryNeedAllocationOrders");
        home.findViewById(R.id.flow_out_ll).performClick();
        flowOut = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        lists = flowOut.findViewById(R.id.item_rv);
        row(lists, "1 / 1").performClick();
        flowOut.findViewById(R.id.flow_btn).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(flowOut);
        Activity shown = flowOut;
        assertTrue(StartFlow.waitUntil(() -> shown.getString(R.string.task_flow_success_qty, 1).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Status 3, the same value plan() is given for a finished order, is now set both in the
        // cloud and in the local order table.
        assertEquals(3, allocation.allocationPlan("6002").get("status").getAsInt());
        assertEquals(3, (int) NeedAllocationOrderDao.getInstance().getByOrderSourceKey(6002L).getStatus());
        ClickUtil.reset();
        flowOut.findViewById(ViewIds.tab_flow_out_log_ll).performClick();
        // the flowed-out log holds it alone
        StartFlow.idle();
        // The tab switch rebinds the list, so it is measured and laid out again by hand before its
        // rows are counted.
        lists.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 1000, 800);
        assertEquals(1, lists.getChildCount());
        TextView status = lists.getChildAt(0).findViewById(R.id.status_tv);
        assertEquals(flowOut.getString(R.string.task_flow_already_status), status.getText().toString());
    }

    /** The row of the list with this progress, the list laid out as the window would. */
    private static View row(RecyclerView lists, String progress) {
        // Idles first so adapter updates land, then lays the list out at 1000 x 800 so its rows
        // exist as child views. Only rows that fit in that height are searched, and the first with
        // a matching progress wins. If none matches, it fails with the progress it looked for.
        StartFlow.idle();
        lists.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 1000, 800);
        for (int i = 0; i < lists.getChildCount(); i++) {
            View row = lists.getChildAt(i);
            if (progress.equals(((TextView) row.findViewById(R.id.sorting_progress_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no list at " + progress);
    }

    @Test
    public void legacyHomeShowsTheProgressOfEachProduct() throws Exception {
        StartFlow.seedProducts();
        StartFlow.fetch(StartFlow.home(), R.id.nearly_three_days_tv);

        // SortingMainActivity is built on its own here and reads the orders the home's fetch
        // stored.
        Activity legacy = Robolectric.buildActivity(SortingMainActivity.class).setup().get();
        StartFlow.idle();

        // today's 10 apples, 4 pears (sorted), 6 apples, 8 cabbages; yesterday's finished list is left out
        assertEquals("4", ((TextView) legacy.findViewById(R.id.sorting_qty_tv)).getText().toString());
        // 10 + 4 + 6 + 8 = 28 ordered, of which only the 4 pears are sorted. The two apple lines
        // share one product row, giving 3 rows.
        assertEquals("28", ((TextView) legacy.findViewById(R.id.task_qty_tv)).getText().toString());
        ListView products = legacy.findViewById(R.id.progress_product_lv);
        assertEquals(3, products.getAdapter().getCount());
    }

    @Test
    public void exitingClosesTheHomeOnceTheAppHasStopped() throws Exception {
        Activity home = StartFlow.home();

        home.findViewById(R.id.fun_name_tv).performClick();
        StartFlow.idle();
        // fun_name_tv asks before exiting; only the confirmed dialog closes the home, and the test
        // waits up to 5 s for that.
        StartFlow.confirmDialog((FragmentActivity) home);

        assertTrue(StartFlow.waitUntil(home::isFinishing, 5000));
    }

    @Test
    public void theSavedStoreSignsInByItselfAndAutoLoginOffersTheLastSorter() throws Exception {
        StartFlow.home();
        // Set after the first sign-in, so the relaunch below finds both the saved store and
        // auto-login on.
        AppSettings.setJobNumberAutoLogin(true);

        StartFlow.launch();
        Intent next = StartFlow.awaitStarted();
        // The launch skips straight to CashierLoginActivity, with the last sorter's job number
        // 1001 already filled in.
        assertEquals(CashierLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = StartFlow.start(next);
        assertEquals("1001", ((TextView) login.findViewById(R.id.job_number_et)).getText().toString());
    }

    @Test
    public void switchingTheSorterClearsTheOrdersAndReturnsToTheLogin() throws Exception {
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);

        home.findViewById(R.id.switch_job_number_tv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog((FragmentActivity) home);

        Intent next = StartFlow.awaitStarted();
        assertEquals(CashierLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login is opened with extra "from" = 1. The switch also signs out, empties the stored
        // orders and resets the start date to today.
        assertEquals(1, next.getIntExtra("from", 0));
        assertTrue(home.isFinishing());
        assertFalse(RamStatic.loggedIn);
        assertTrue(NeedAllocationOrderDao.getInstance().query(null, null).isEmpty());
        assertEquals(DateUtil.today(), SortingSettings.getSortingStartDate());
    }
}
