package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.barcode.NumberPadPopup;
import app.print.waimai.PrinterDevice;
import cloud.AllocationArea;
import cn.valririo.www.valririo_pos_android_new.activity.ReceiveAllocationActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A received quantity of today's receiving plan, typed on the number pad, is recorded in the
 * cloud and the plan committed as received.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveAllocationTest extends CashierCase {

    private static Activity receiving() throws Exception {
        StartFlow.seedProducts();
        return receiving(StartFlow.home());
    }

    /** The home's "receive" tab, then its "go receiving". */
    private static Activity receiving(Activity home) throws Exception {
        home.findViewById(R.id.fun_receive_allocation_iv).performClick();
        StartFlow.idle();
        home.findViewById(R.id.go_allocation_tv).performClick();
        Intent next = StartFlow.awaitStarted();
        assertEquals(ReceiveAllocationActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = StartFlow.start(next);
        RecyclerView items = screen.findViewById(R.id.plan_item_rv);
        assertTrue(StartFlow.waitUntil(() -> items.getChildCount() > 0, 15000));
        return screen;
    }

    @Test
    public void receivedQuantityIsRecordedAndThePlanCommitted() throws Exception {
        Activity screen = receiving();
        ((RecyclerView) screen.findViewById(R.id.plan_item_rv)).getChildAt(1).performClick();
        StartFlow.idle();
        assertEquals("Pear", ((TextView) screen.findViewById(R.id.c_product_name_tv)).getText().toString());

        // the received quantity is typed on the number pad that the field opens: a second dot is
        // refused, delete takes the last key back, OK closes the pad
        screen.findViewById(R.id.scale_ll).performClick();
        NumberPadPopup pad = ((ReceiveAllocationActivity) screen).getOptionsPopup();
        for (int key : new int[]{R.id.num_7, R.id.num_dot, R.id.num_dot, R.id.num_5, R.id.num_3, R.id.num_del, R.id.ok_btn}) {
            pad.getContentView().findViewById(key).performClick();
            StartFlow.idle(); // the keys ignore a second press until then
        }
        assertFalse(pad.isShowing());
        assertEquals("7.5", ((TextView) screen.findViewById(R.id.scale_qty_et)).getText().toString());
        screen.findViewById(R.id.item_save_tv).performClick();
        JsonObject plan = cloud.area(AllocationArea.class).receivePlans().get(0);
        JsonObject pear = plan.getAsJsonArray("items").get(1).getAsJsonObject();
        // the cloud keeps the record before it answers: the screen's record list is waited for too
        View records = screen.findViewById(R.id.sorting_log_ll);
        assertTrue(StartFlow.waitUntil(() -> pear.has("verificationLogs") && records.getVisibility() == View.VISIBLE, 10000));
        JsonArray logs = pear.getAsJsonArray("verificationLogs");
        assertEquals(1, logs.size());
        assertEquals(7.5, logs.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0);

        screen.findViewById(R.id.commit_btn).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog((FragmentActivity) screen);
        Button commit = screen.findViewById(R.id.commit_btn);
        // the cloud keeps the status before it answers: the screen is waited for too
        assertTrue(StartFlow.waitUntil(() -> plan.get("status").getAsInt() == 2 && !commit.isEnabled(), 10000));
        assertEquals(screen.getString(R.string.receive_allocation_already), commit.getText().toString());
    }

    /**
     * With the template picked: each saved received quantity prints the template's
     * fields, the product's own price as the unit price: 7.5 pears at 3.00 are 22.50, 2 apples at
     * 4.00 are 8.00; the receiving belongs to no customer's order, so the store's name heads it.
     */
    @Test
    public void aReceivedQuantityPrintsThePickedTemplate() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        PrinterDevice label = SortingRemainLogTest.labelPrinterWithTemplate(home);
        Activity screen = receiving(home);
        String[][] received = {{"1", "7.5", "Demo Fresh Distribution\nPear 7.5\n3/ 22.5"}, {"0", "2", "Demo Fresh Distribution\nApple 2\n4/ 8"}};
        for (String[] item : received) {
            ((RecyclerView) screen.findViewById(R.id.plan_item_rv)).getChildAt(Integer.parseInt(item[0])).performClick();
            StartFlow.idle();
            ((TextView) screen.findViewById(R.id.scale_qty_et)).setText(item[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the save ignores a second tap within a second
            screen.findViewById(R.id.item_save_tv).performClick();
            StartFlow.waitUntil(() -> label.getLastText().equals(item[2]), 15000);
            assertEquals(item[2], label.getLastText());
        }
    }

    @Test
    public void aZeroQuantityIsRefusedAndNothingIsSent() throws Exception {
        Activity screen = receiving();
        ((RecyclerView) screen.findViewById(R.id.plan_item_rv)).getChildAt(0).performClick();
        StartFlow.idle();

        ((TextView) screen.findViewById(R.id.scale_qty_et)).setText("0");
        screen.findViewById(R.id.item_save_tv).performClick();
        StartFlow.waitUntil(() -> false, 500);

        JsonObject item = cloud.area(AllocationArea.class).receivePlans().get(0).getAsJsonArray("items").get(0).getAsJsonObject();
        assertFalse(item.has("verificationLogs") && item.getAsJsonArray("verificationLogs").size() > 0);
    }
}
