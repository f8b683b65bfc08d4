package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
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

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import allocation.helper.SortingHelper2;
import app.db.NeedAllocationOrderItemLogDao;
import app.kitchen.AppSettings;
import cloud.AllocationArea;
import cloud.CloudServer;
import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.activity.SortingOperateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * A7: with multi-product sorting on, choosing an order line in the sorting screen opens its detail
 * panel with the line's sorting log; "finish and commit", confirmed, marks the line committed (2)
 * in the cloud and the panel's commit button goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class MulSortingTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StartFlow.startCloud();
    }

    @After
    public void stopCloud() {
        StartFlow.closeScreens();
        cloud.stop();
        AppSettings.setMulSortingModel(false);
    }

    private int cloudStatus(String itemKey) {
        for (JsonObject plan : cloud.area(AllocationArea.class).allocationPlans()) {
            for (JsonElement item : plan.getAsJsonArray("items")) {
                if (itemKey.equals(item.getAsJsonObject().get("orderItemSourceKey").getAsString())) {
                    return item.getAsJsonObject().get("status").getAsInt();
                }
            }
        }
        return -1;
    }

    @Test
    public void aSortedLineIsCommittedFromItsDetailPanel() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        home.findViewById(R.id.date_select_tv).performClick();
        StartFlow.idle();
        home.findViewById(R.id.nearly_three_days_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.start_date_dp) == null, 15000));
        AppSettings.setMulSortingModel(true);
        // 6 kg of the 10 kg of apples of AP-5001 sorted before, as the sorting save leaves it
        AllocationItem log = new AllocationItem();
        log.setUid(88001L);
        log.setOrderSourceType("1");
        log.setOrderSourceKey("5001");
        log.setOrderItemSourceKey("5001-1");
        log.setAllocationQuantity(new BigDecimal("6"));
        log.setAllocationNumber("0001");
        log.setCreatedDateTime(new Date());
        NeedAllocationOrderItemLogDao.INSTANCE.insertItem(log);

        SortingHelper2.sortingMode = 0; // by customer
        home.findViewById(R.id.go_sorting_tv).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        ListView orders = screen.findViewById(R.id.product_progress_lv);
        assertTrue(StartFlow.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0, 15000));
        orders.performItemClick(null, 0, 0);
        StartFlow.idle();
        SortingOperateFragment operate = (SortingOperateFragment) screen.getSupportFragmentManager().findFragmentByTag(SortingOperateFragment.class.getName());
        RecyclerView lines = operate.requireView().findViewById(R.id.product_sort_rv);
        List<NeedAllocationOrderItem> shown = operate.getSortingAdapter().getDatas();
        int apples = -1;
        for (int i = 0; i < shown.size(); i++) {
            if ("5001-1".equals(shown.get(i).getOrderItemSourceKey())) {
                apples = i;
            }
        }
        lines.getChildAt(apples).performClick();
        StartFlow.idle();
        View panel = operate.mulFragment.requireView();
        assertEquals("Apple", ((TextView) panel.findViewById(R.id.product_name_tv)).getText().toString());
        RecyclerView logs = panel.findViewById(R.id.sorting_log_rv);
        assertEquals(1, logs.getAdapter().getItemCount());

        panel.findViewById(R.id.commit_btn).performClick();
        StartFlow.idle();
        for (Fragment dialog : operate.getChildFragmentManager().getFragments()) {
            if (dialog instanceof WarningDialogFragment) {
                ((WarningDialogFragment) dialog).getDialog().findViewById(R.id.warning_confirm_btn).performClick();
            }
        }
        assertTrue(StartFlow.waitUntil(() -> !panel.findViewById(R.id.commit_btn).isEnabled(), 15000));
        assertEquals(2, cloudStatus("5001-1"));
        assertEquals(0, cloudStatus("5001-2"));
        assertFalse(panel.findViewById(R.id.commit_btn).isEnabled());
    }
}
