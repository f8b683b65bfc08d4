package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.kitchen.Prefs;
import cloud.AllocationArea;
import cn.valririo.www.valririo_pos_android_new.activity.batchSorting.DialogBatchSortingV1Fun;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The batch sorting screen that the home opens lists the lines of the fetched pick lists
 * still to sort; all of them checked and sorted at their full quantity are saved in the cloud, and
 * the list of lines to sort empties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class BatchSortingTest extends CashierCase {

    private FragmentActivity openBatchScreen() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);
        home.findViewById(R.id.batch_sorting_ll).performClick();
        return (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
    }

    private static DialogBatchSortingV1Fun batchDialog(FragmentActivity screen) {
        StartFlow.idle();
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof DialogBatchSortingV1Fun) {
                return (DialogBatchSortingV1Fun) shown;
            }
        }
        return null;
    }

    private JsonObject cloudLine(String itemKey) {
        for (JsonObject plan : cloud.area(AllocationArea.class).allocationPlans()) {
            for (JsonElement line : plan.getAsJsonArray("items")) {
                if (itemKey.equals(line.getAsJsonObject().get("orderItemSourceKey").getAsString())) {
                    return line.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void everyLineToSortIsSortedAtItsFullQuantity() throws Exception {
        FragmentActivity screen = openBatchScreen();
        RecyclerView rows = screen.findViewById(R.id.item_rv);
        TextView count = screen.findViewById(R.id.list_checked_count_desc_tv);
        // AP-5001's pears are sorted already: its apples, AP-5002's apples and cabbage, AP-5003's pears
        assertEquals(4, rows.getAdapter().getItemCount());
        screen.findViewById(R.id.title_all_checked_ll).performClick();
        assertEquals(screen.getString(R.string.list_checked_count_desc, 4, 4), count.getText().toString());

        screen.findViewById(R.id.batch_sorted_btn).performClick();
        batchDialog(screen).getDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> rows.getAdapter().getItemCount() == 0, 15000));
        assertEquals(screen.getString(R.string.list_checked_count_desc, 0, 0), count.getText().toString());
        int sorted = 0;
        for (JsonObject plan : cloud.area(AllocationArea.class).allocationPlans()) {
            for (JsonElement line : plan.getAsJsonArray("items")) {
                JsonObject item = line.getAsJsonObject();
                if (item.has("allocationItems")) {
                    assertEquals(item.get("quantity").getAsBigDecimal(), item.get("sortingQty").getAsBigDecimal());
                    sorted++;
                }
            }
        }
        assertEquals(4, sorted);
    }

    /**
     * A typed shortage quantity is only applied to the lines that need at least that much: with
     * 7 kg typed, the 6 kg of apples are left alone and the other lines are sorted at 7 kg and
     * marked short; with the status sync on, they are
     * also committed (2) in the cloud.
     */
    @Test
    public void aTypedShortageSkipsTheLinesThatNeedLess() throws Exception {
        Prefs.put("SyncAllocationStatus", "1"); // as the settings sync, which this build lacks, would leave it
        FragmentActivity screen = openBatchScreen();
        screen.findViewById(R.id.title_all_checked_ll).performClick();

        screen.findViewById(R.id.batch_stock_out_btn).performClick();
        DialogBatchSortingV1Fun dialog = batchDialog(screen);
        dialog.getDialog().findViewById(R.id.fun_input_qty_tv).performClick();
        ((TextView) dialog.getDialog().findViewById(R.id.sorting_qty_tv)).setText("7");
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();

        // the list is rebuilt (selection cleared) once the cloud has taken the statuses
        RecyclerView rows = screen.findViewById(R.id.item_rv);
        TextView count = screen.findViewById(R.id.list_checked_count_desc_tv);
        assertTrue(StartFlow.waitUntil(() -> screen.getString(R.string.list_checked_count_desc, rows.getAdapter().getItemCount(), 0)
                .equals(count.getText().toString()), 15000));
        for (String shortLine : new String[]{"5001-1", "5002-2", "5003-1"}) {
            assertEquals(2, cloudLine(shortLine).get("status").getAsInt());
        }
        for (String shortLine : new String[]{"5001-1", "5002-2", "5003-1"}) {
            assertEquals(7, cloudLine(shortLine).get("sortingQty").getAsInt());
            assertEquals(10, cloudLine(shortLine).get("shortageState").getAsInt());
        }
        assertFalse(cloudLine("5002-1").has("sortingQty"));
        assertEquals(0, cloudLine("5002-1").get("status").getAsInt());
    }
}
