package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloud.AllocationArea;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.activity.batchSorting.DialogBatchSortingV1Fun;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A11: the batch sorting screen that the home opens lists the lines of the fetched pick lists
 * still to sort; all of them checked and sorted at their full quantity are saved in the cloud, and
 * the list of lines to sort empties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class BatchSortingTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StartFlow.startCloud();
    }

    @After
    public void stopCloud() {
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void everyLineToSortIsSortedAtItsFullQuantity() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        home.findViewById(R.id.nearly_three_days_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.start_date_dp) == null, 15000));

        home.findViewById(R.id.batch_sorting_ll).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView rows = screen.findViewById(R.id.item_rv);
        TextView count = screen.findViewById(R.id.list_checked_count_desc_tv);
        // AP-5001's pears are sorted already: its apples, AP-5002's apples and cabbage, AP-5003's pears
        assertEquals(4, rows.getAdapter().getItemCount());
        screen.findViewById(R.id.title_all_checked_ll).performClick();
        assertEquals(screen.getString(R.string.list_checked_count_desc, 4, 4), count.getText().toString());

        screen.findViewById(R.id.batch_sorted_btn).performClick();
        StartFlow.idle();
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof DialogBatchSortingV1Fun) {
                ((DialogBatchSortingV1Fun) shown).getDialog().findViewById(R.id.ok_btn).performClick();
            }
        }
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
}
