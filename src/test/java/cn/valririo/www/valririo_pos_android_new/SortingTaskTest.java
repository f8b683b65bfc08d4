/*
 * Drives the sorting app under Robolectric from sign-in to its task screens. It seeds allocation
 * plans into the cloud's AllocationArea, then checks the rows the screens draw and what the cloud
 * and the local NeedAllocationOrderDao hold afterwards. The helpers build a one-line plan as JSON,
 * fetch a date range on the home, open the task list, and find or tap a row by order number
 * through the list's adapter rather than its laid-out children. Plans, products and rules are
 * seeded before StartFlow.home or before the fetch that loads them. Shared static state the tests
 * change, the printer list and the sorting mode, is put back in finally blocks.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import allocation.helper.SortingHelper2;
import app.config.AppGlobals;
import app.db.DatabaseProvider;
import app.db.NeedAllocationOrderDao;
import app.db.VipUserDao;
import app.print.waimai.PrinterDevice;
import cloud.AllocationArea;
import cloud.AuthArea;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkVipUser;

/**
 * The sorting task list, adding a task for other stores (a store list the cloud refuses ends its
 * loading with the cloud's message) and the task product view, each from the sorting home.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingTaskTest extends CashierCase {

    /** A pick list of tomorrow of one product line, of a store (41) or big customer (42). */
    private static JsonObject plan(String key, String sourceType, int planSource, long productUid, int quantity, int sorted) {
        // The single item and its plan share one source type and key, and the item's own key is
        // the plan key plus "-1". For example, plan("6101", ...) gives order number AP-6101,
        // customer "Customer 6101" and item key 6101-1.
        JsonObject item = new JsonObject();
        item.addProperty("orderSourceType", sourceType);
        item.addProperty("orderSourceKey", key);
        item.addProperty("orderItemSourceKey", key + "-1");
        item.addProperty("productUid", productUid);
        item.addProperty("productName", AllocationArea.productName(productUid));
        item.addProperty("quantity", quantity);
        item.addProperty("sortingQty", sorted);
        // An item with any sorted quantity gets status 1 and one with none gets status 0, while
        // the plan itself always starts at status 0.
        item.addProperty("status", sorted > 0 ? 1 : 0);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject plan = new JsonObject();
        plan.addProperty("orderSourceType", sourceType);
        plan.addProperty("orderSourceKey", key);
        plan.addProperty("orderNumber", "AP-" + key);
        plan.addProperty("customerName", "Customer " + key);
        // Created at six in the morning of the day after today; the tests that seed plans fetch
        // with the tomorrow shortcut.
        plan.addProperty("createdDatetime", DateUtil.getDateAfterDays(1) + " 06:00:00");
        // planSource 7 marks a task added on a client, and the tests later query local orders by
        // allocationPlanOrderSourceType 7 to find the tasks they added.
        plan.addProperty("allocationPlanOrderSourceType", planSource);
        plan.addProperty("status", 0);
        plan.add("items", items);
        return plan;
    }

    /** Picks a range shortcut on the home's date page; its lists are fetched. */
    private static void fetch(Activity home, int shortcut) throws InterruptedException {
        // The date page is open while start_date_dp can be found among the home's views. The wait
        // ends once the shortcut has closed it, and it gives up after 15 seconds, which fails the
        // assertion.
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        home.findViewById(shortcut).performClick();
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.start_date_dp) == null, 15000));
    }

    /** The home's lists of the range fetched, then its "sorting tasks" opened. */
    private static FragmentActivity openTasks(Activity home, int shortcut) throws Exception {
        // Robolectric only records the intent of a started activity, so the task list is created
        // by hand from the intent the home asked for.
        fetch(home, shortcut);
        home.findViewById(R.id.sorting_task_ll).performClick();
        return (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
    }

    /** The row of the list showing this order number, drawn as the list would draw it. */
    private static View row(FragmentActivity tasks, String orderNumber) {
        // Idles first so a pending filter or reload has reached the adapter. It returns null when
        // no item has this order number, which the tests use to assert that a row is gone or
        // filtered out.
        StartFlow.idle();
        ListView list = tasks.findViewById(R.id.task_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (orderNumber.equals(((NeedAllocationOrder) list.getAdapter().getItem(i)).getOrderNumber())) {
                // With no view to reuse, getView builds a fresh row, so its fields can be read
                // whether or not that row is on screen.
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /**
     * Clicks every position whose order number matches, passing the row built by row() as the
     * clicked view and the position as the id. With no match, nothing is clicked and only the
     * final idle runs.
     */
    private static void tapRow(FragmentActivity tasks, String orderNumber) {
        ListView list = tasks.findViewById(R.id.task_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (orderNumber.equals(((NeedAllocationOrder) list.getAdapter().getItem(i)).getOrderNumber())) {
                list.performItemClick(row(tasks, orderNumber), i, i);
            }
        }
        StartFlow.idle();
    }

    @Test
    public void taskListDeletesALocalTaskPrintsAndCompletesBigCustomerOrders() throws Exception {
        // Three plans: two store plans (type 41), of which only 6101 has planSource 7, and one
        // big-customer plan (type 42) that is already fully sorted, 5 of 5.
        StartFlow.seedProducts();
        AllocationArea allocation = cloud.area(AllocationArea.class);
        allocation.addAllocationPlan(plan("6101", "41", 7, 1L, 4, 0));   // a store task added on a client
        allocation.addAllocationPlan(plan("6102", "41", 0, 2L, 3, 0));   // a store's own request
        allocation.addAllocationPlan(plan("6201", "42", 0, 3L, 5, 5));   // a big customer's, sorted
        FragmentActivity tasks = openTasks(StartFlow.home(), R.id.tomorrow_tv);

        // store mode: the two store lists; only the client's task can be deleted
        assertTrue(StartFlow.waitUntil(() -> row(tasks, "AP-6101") != null, 5000));
        // 6102 keeps the delete slot but hides it with INVISIBLE rather than GONE, so only the
        // client-added task can be deleted.
        assertEquals(View.VISIBLE, row(tasks, "AP-6101").findViewById(R.id.del_tv).getVisibility());
        assertEquals(View.INVISIBLE, row(tasks, "AP-6102").findViewById(R.id.del_tv).getVisibility());
        assertNull(row(tasks, "AP-6201"));
        // adding tasks and flow-out are paid features in store mode; this store has not paid
        assertEquals(View.GONE, tasks.findViewById(R.id.add_local_task_btn).getVisibility());
        assertEquals(View.GONE, tasks.findViewById(R.id.flow_btn).getVisibility());
        ((EditText) tasks.findViewById(R.id.search_et)).setText("6102");
        assertNull(row(tasks, "AP-6101"));
        ((EditText) tasks.findViewById(R.id.search_et)).setText("");
        // The delete waits for the warning dialog's confirmation. After it, the three fetched
        // orders less the deleted one leave two rows in the local table.
        row(tasks, "AP-6101").findViewById(R.id.del_tv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(tasks);
        assertTrue(StartFlow.waitUntil(() -> row(tasks, "AP-6101") == null, 15000));
        assertNull(allocation.allocationPlan("6101"));
        assertEquals(2, NeedAllocationOrderDao.getInstance().query(null, null).size());

        // big customers: the sorted order is checked, its delivery note printed, then completed
        tasks.findViewById(R.id.big_customer_order_ll).performClick();
        StartFlow.idle();
        tapRow(tasks, "AP-6201");
        // A 48-column receipt printer on 80 mm paper replaces the printer list so that the
        // delivery note's text can be read back. The finally block calls refreshPrinters even when
        // the assertion fails, so this device is not left set.
        PrinterDevice printer = new PrinterDevice(tasks, "80mm", PrinterDevice.TYPE_RECEIPT, 48);
        AppGlobals.PrintFormatHelper.setDevices(Arrays.asList(printer));
        try {
            tasks.findViewById(R.id.print_delivery_btn).performClick();
            StartFlow.idle();
            StartFlow.confirmDialog(tasks);
            // The last printed text is the assertion message, shown if the customer's name is
            // missing from it.
            assertTrue(printer.getLastText(), printer.getLastText().contains("Customer 6201"));
        } finally {
            AppGlobals.PrintFormatHelper.refreshPrinters();
        }
        tasks.findViewById(R.id.complete_btn).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(tasks);
        // Completion also needs the dialog's confirmation. The row's status label then ends with
        // the confirmed marker, and the cloud's plan holds status 2.
        assertTrue(StartFlow.waitUntil(() -> ((TextView) row(tasks, "AP-6201").findViewById(R.id.task_status_tv)).getText().toString().endsWith("（已确认）"), 15000));
        assertEquals(2, allocation.allocationPlan("6201").get("status").getAsInt());
    }

    @Test
    public void aTaskAddedForTwoStoresIsSentAsOnePlanEachAndListed() throws Exception {
        StartFlow.seedProducts();
        // Frozen is disabled. Cashier 20001 is assigned Fruit and Frozen, and 20002 is assigned
        // Dairy, so Fruit is the only enabled rule of 20001's; the add screen offers it alone.
        rule(1, "Fruit", 1);
        rule(2, "Frozen", 0);
        rule(3, "Dairy", 1);
        assign(20001, 1);
        assign(20001, 2);
        assign(20002, 3);
        Activity home = StartFlow.home();
        // adding tasks in store mode is a paid feature (VIP type 1800), paid for here
        pay();
        FragmentActivity tasks = openTasks(home, R.id.today_tv);
        StartFlow.idle();

        // The add button is shown here because pay() ran before the list was opened; without it
        // the first test finds the button GONE.
        tasks.findViewById(R.id.add_local_task_btn).performClick();
        Intent adding = StartFlow.awaitStarted();
        Activity add = StartFlow.start(adding);
        // the group offered: the sorter's enabled rule only
        Spinner groups = add.findViewById(R.id.group_sp);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("Fruit", groups.getAdapter().getItem(0));

        add.findViewById(R.id.product_tv).performClick();
        Intent picking = StartFlow.awaitStarted();
        Activity select = StartFlow.start(picking);
        RecyclerView products = select.findViewById(R.id.product_rv);
        assertTrue(StartFlow.waitUntil(() -> products.getChildCount() > 2, 5000));
        // Taps the first and third product rows, so the plans built later carry uids 1 and 3,
        // Apple and Cabbage, in that order.
        products.getChildAt(0).performClick();
        products.getChildAt(2).performClick();
        select.findViewById(R.id.ok_tv).performClick();
        // Results are not passed between activities created by hand, so the picker's result code
        // and intent are delivered to the add screen under the intent that opened it.
        shadowOf(add).receiveResult(picking, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        StartFlow.idle();

        add.findViewById(R.id.store_tv).performClick();
        Intent choosing = StartFlow.awaitStarted();
        Activity choice = StartFlow.start(choosing);
        ListView storeList = choice.findViewById(R.id.store_lv);
        // the chain's stores less the head office and the demo store itself
        assertTrue(StartFlow.waitUntil(() -> storeList.getAdapter() != null && storeList.getAdapter().getCount() == 2, 15000));
        // Both offered stores are ticked by position with no view passed. The store label then
        // lists each name followed by a full-width semicolon, in the order ticked.
        storeList.performItemClick(null, 0, 0);
        storeList.performItemClick(null, 1, 1);
        choice.findViewById(R.id.ok_tv).performClick();
        shadowOf(add).receiveResult(choosing, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("Green Grocer；Corner Market；", ((TextView) add.findViewById(R.id.store_tv)).getText().toString());
        StartFlow.idle();

        add.findViewById(R.id.ok_tv).performClick();
        // Saving finishes the add screen only after the cloud's reply arrives, hence the wait. Its
        // result is passed back to the task list with no data, after which the list shows the new
        // rows.
        assertTrue(StartFlow.waitUntil(add::isFinishing, 15000));
        shadowOf(tasks).receiveResult(adding, shadowOf(add).getResultCode(), null);

        // one plan per store, each of both products, in the Fruit group, now in the list
        List<NeedAllocationOrder> added = NeedAllocationOrderDao.getInstance().query("allocationPlanOrderSourceType=?", new String[]{"7"});
        Set<String> stores = new TreeSet<>();
        for (NeedAllocationOrder order : added) {
            stores.add(order.getCustomerName());
            assertEquals(Arrays.asList(1L, 3L), Arrays.asList(order.getItems().get(0).getProductUid(), order.getItems().get(1).getProductUid()));
            // The cloud's plan, found under the order's source key, carries rule uid 1, the Fruit
            // group.
            assertEquals(1, cloud.area(AllocationArea.class).allocationPlan(order.getOrderSourceKey()).get("customGroupRuleUid").getAsLong());
            View row = row(tasks, order.getOrderNumber());
            assertEquals(order.getCustomerName(), ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
            assertEquals("Fruit", ((TextView) row.findViewById(R.id.group_name_tv)).getText().toString());
        }
        // A TreeSet sorts the names, so the order in which the plans were stored does not matter.
        assertEquals(new TreeSet<>(Arrays.asList("Corner Market", "Green Grocer")), stores);
    }

    @Test
    public void aStoreListTheCloudRefusesClosesTheLoadingWithItsMessage() throws Exception {
        Activity home = StartFlow.home();
        pay();
        FragmentActivity tasks = openTasks(home, R.id.today_tv);
        tasks.findViewById(R.id.add_local_task_btn).performClick();
        Activity add = StartFlow.start(StartFlow.awaitStarted());
        // the back office changes the store's password meanwhile: the cloud refuses the store list
        cloud.area(AuthArea.class).changePassword("demo", "quince-88");
        add.findViewById(R.id.store_tv).performClick();
        BaseActivity choice = (BaseActivity) StartFlow.start(StartFlow.awaitStarted());
        assertTrue(StartFlow.waitUntil(() -> "The store's password has changed: sign in again".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The loading state must close on a failed reply too, not only when the list arrives.
        assertFalse(choice.isLoading());
    }

    /** A custom group rule and its assignment as the sync, which this build lacks, would store them. */
    private static void rule(long uid, String name, int enable) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("enable", enable);
        // Inserted straight into the local database table; enable 1 offers the rule and 0 leaves
        // it out.
        DatabaseProvider.getDatabase().insert("allocationCustomGroupRule", null, values);
    }

    private static void assign(long cashierUid, long ruleUid) {
        ContentValues values = new ContentValues();
        // The assignment uid is cashierUid * 100 + ruleUid, so 20001 and 2 give 2000102, and each
        // pair used here gets its own uid.
        values.put("uid", cashierUid * 100 + ruleUid);
        values.put("cashierUid", cashierUid);
        values.put("ruleUid", ruleUid);
        DatabaseProvider.getDatabase().insert("allocationCustomGroupRuleAssignment", null, values);
    }

    @Test
    public void theFlowOutListShowsTheProductsOfAnOrderAndTheirProgress() throws Exception {
        StartFlow.seedProducts();
        JsonObject partly = plan("6301", "41", 0, 1L, 10, 0);
        // A deep copy is needed so that changing the copy into Pear leaves the Apple item
        // unchanged. Pear keeps the ordered quantity of 10 but has 3 sorted and status 1.
        JsonObject pear = partly.getAsJsonArray("items").get(0).deepCopy().getAsJsonObject();
        pear.addProperty("orderItemSourceKey", "6301-2");
        pear.addProperty("productUid", 2L);
        pear.addProperty("productName", "Pear");
        pear.addProperty("sortingQty", 3);
        pear.addProperty("status", 1);
        partly.getAsJsonArray("items").add(pear);
        cloud.area(AllocationArea.class).addAllocationPlan(partly);
        Activity home = StartFlow.home();
        fetch(home, R.id.tomorrow_tv);
        // Both click-guard entries are cleared right before the flow-out tap, which follows the
        // fetch with no wait in between.
        ClickUtil.reset();
        ClickUtil.reset("queryNeedAllocationOrders");
        home.findViewById(R.id.flow_out_ll).performClick();
        Activity flowOut = StartFlow.start(StartFlow.awaitStarted());
        RecyclerView lists = flowOut.findViewById(R.id.item_rv);
        // A RecyclerView creates no children until it is measured and laid out. A 1000 by 800 pass
        // gives getChildAt(0) the first order's row.
        lists.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 1000, 800);

        lists.getChildAt(0).findViewById(R.id.desc_tv).performClick();
        Intent opened = StartFlow.awaitStarted();
        Activity products = StartFlow.start(opened);

        assertEquals("Customer 6301", ((TextView) products.findViewById(R.id.store_name_tv)).getText().toString());
        ListView items = products.findViewById(R.id.product_lv);
        assertEquals(2, items.getAdapter().getCount());
        View apple = items.getAdapter().getView(0, null, items);
        View pears = items.getAdapter().getView(1, null, items);
        assertEquals("Apple", ((TextView) apple.findViewById(R.id.name_tv)).getText().toString());
        // Apple, with nothing sorted, shows the not-sorted label instead of numbers, while Pear
        // shows sorted over ordered: 3 / 10.
        assertEquals("未分拣", ((TextView) apple.findViewById(R.id.progress_tv)).getText().toString());
        assertEquals("3 / 10", ((TextView) pears.findViewById(R.id.progress_tv)).getText().toString());
        products.findViewById(R.id.ok_tv).performClick();
        // The OK button only closes the product view, with nothing sent.
        assertTrue(products.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void aProductAddedToTheOpenOrderIsATaskForItsStoreAndJoinsTheOrder() throws Exception {
        StartFlow.seedProducts();
        JsonObject grocer = plan("6401", "41", 0, 1L, 4, 0);
        // Only the grocer's plan names a target store. The add screen opened from this list later
        // shows that store, Green Grocer.
        grocer.addProperty("targetStoreId", 10011L);
        cloud.area(AllocationArea.class).addAllocationPlan(grocer);
        cloud.area(AllocationArea.class).addAllocationPlan(plan("6402", "41", 0, 2L, 6, 0));
        Activity home = StartFlow.home();
        pay();
        fetch(home, R.id.tomorrow_tv);
        home.findViewById(R.id.go_sorting_tv).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        // SortingHelper2.sortingMode is static and outlives the test. It is saved here and put
        // back in finally, and the test switches to mode 0, by customer, when it is anything else.
        int mode = SortingHelper2.sortingMode;
        try {
            // sorting by customer, the grocer's list open
            if (mode != 0) {
                screen.findViewById(R.id.switch_sorting_mode_tv).performClick();
                StartFlow.idle();
            }
            ListView orders = screen.findViewById(R.id.product_progress_lv);
            assertTrue(StartFlow.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2, 5000));
            // Only the two seeded orders are listed, and only the one with source key 6401 is
            // clicked.
            for (int i = 0; i < 2; i++) {
                if ("6401".equals(((NeedAllocationOrder) orders.getAdapter().getItem(i)).getOrderSourceKey())) {
                    orders.performItemClick(orders.getAdapter().getView(i, null, orders), i, i);
                }
            }
            RecyclerView items = screen.findViewById(R.id.product_sort_rv);
            // The grocer's list holds its one Apple item before anything is added.
            assertTrue(StartFlow.waitUntil(() -> items.getAdapter().getItemCount() == 1, 5000));

            screen.findViewById(R.id.more_tv).performClick();
            StartFlow.idle();
            screen.findViewById(R.id.add_product_tv).performClick();
            Activity add = StartFlow.start(StartFlow.awaitStarted());
            // the open list's store is the one the task is for
            TextView store = add.findViewById(R.id.store_tv);
            assertTrue(StartFlow.waitUntil(() -> "Green Grocer；".equals(store.getText().toString()), 15000));
            add.findViewById(R.id.product_tv).performClick();
            Intent picking = StartFlow.awaitStarted();
            Activity select = StartFlow.start(picking);
            RecyclerView products = select.findViewById(R.id.product_rv);
            assertTrue(StartFlow.waitUntil(() -> products.getChildCount() > 2, 5000));
            // Row 1 of the picker is Pear, uid 2.
            products.getChildAt(1).performClick();
            select.findViewById(R.id.ok_tv).performClick();
            shadowOf(add).receiveResult(picking, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            StartFlow.idle();
            add.findViewById(R.id.ok_tv).performClick();
            assertTrue(StartFlow.waitUntil(add::isFinishing, 15000));

            // the pears join the open list, as a task of the grocer's that points to it
            assertTrue(StartFlow.waitUntil(() -> items.getAdapter().getItemCount() == 2, 5000));
            NeedAllocationOrder added = NeedAllocationOrderDao.getInstance().query("allocationPlanOrderSourceType=?", new String[]{"7"}).get(0);
            assertEquals(2, (long) added.getItems().get(0).getProductUid());
            assertEquals(6401L, cloud.area(AllocationArea.class).allocationPlan(added.getOrderSourceKey()).get("originalAllocationPlanUid").getAsLong());
        } finally {
            SortingHelper2.sortingMode = mode;
        }
    }

    /** The store pays for the sorting functions of VIP type 1800 (adding tasks, flow-out). */
    private static void pay() {
        // A VIP record of type 1800 runs from yesterday until thirty days from today, so it covers
        // the run of the test.
        SdkVipUser paid = new SdkVipUser();
        paid.setVipTypeNumber(1800);
        paid.setStartDatetime(DateUtil.getDateAfterDays(-1) + " 00:00:00");
        paid.setEndDatetime(DateUtil.getDateAfterDays(30) + " 00:00:00");
        VipUserDao.getInstance().save(paid);
    }
}
