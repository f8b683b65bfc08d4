/*
 * Robolectric tests that drive the sorting screen in multi-product mode from the home, through an
 * order line's detail panel, and check the result against the fake cloud's allocation plans.
 * applesPanel must run first: it switches the mode on, opens the screen, clicks the line keyed
 * 5001-1 and stores the sorting fragment in operate. confirm and the auth-dialog lookup read that
 * field. sortAndCommit works on the returned panel, and cloudLine reads the cloud's state for each
 * assertion. close switches the mode back off after every test.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import allocation.helper.SortingHelper2;
import app.kitchen.AppSettings;
import app.popup.AnchorPopup;
import cloud.AllocationArea;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.activity.SortingOperateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * With multi-product sorting on, choosing an order line in the sorting screen opens its detail
 * panel; a quantity saved there shows in its sorting log, and "finish and commit", confirmed,
 * marks the line committed (2) in the cloud and the panel's commit button goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class MulSortingTest extends CashierCase {

    @After
    public void close() {
        // applesPanel turns this app-wide setting on, so turning it off after each test keeps the
        // next test from starting in multi-product mode.
        AppSettings.setMulSortingModel(false);
    }

    /**
     * Set only by applesPanel; confirm and the delete test search its child fragments, so they
     * fail with a null field unless applesPanel ran first.
     */
    private SortingOperateFragment operate;

    /** The detail panel of AP-5001's apples (10 kg), opened from the home. */
    private View applesPanel() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);
        // The mode and the by-customer sorting order are set before go_sorting is clicked, so the
        // screen opens with them.
        AppSettings.setMulSortingModel(true);
        SortingHelper2.sortingMode = 0; // by customer
        home.findViewById(R.id.go_sorting_tv).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        ListView orders = screen.findViewById(R.id.product_progress_lv);
        // The order list fills asynchronously; the test waits up to 15 seconds for at least one
        // order before clicking the first one.
        assertTrue(StartFlow.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0, 15000));
        orders.performItemClick(null, 0, 0);
        StartFlow.idle();
        operate = (SortingOperateFragment) screen.getSupportFragmentManager().findFragmentByTag(SortingOperateFragment.class.getName());
        RecyclerView lines = operate.requireView().findViewById(R.id.product_sort_rv);
        List<NeedAllocationOrderItem> shown = operate.getSortingAdapter().getDatas();
        // If several lines share the key, the last one wins; if none does, apples stays -1,
        // getChildAt returns null and the click throws.
        int apples = -1;
        for (int i = 0; i < shown.size(); i++) {
            if ("5001-1".equals(shown.get(i).getOrderItemSourceKey())) {
                apples = i;
            }
        }
        // The adapter index is used as the child index, which matches only while the list shows
        // from its first line.
        lines.getChildAt(apples).performClick();
        StartFlow.idle();
        return operate.mulFragment.requireView();
    }

    /** Confirms the warning that the sorting screen shows over its panels. */
    private void confirm() {
        StartFlow.idle();
        // The warning is a child of the sorting fragment. Every WarningDialogFragment found is
        // confirmed, and none found means nothing is clicked.
        for (Fragment dialog : operate.getChildFragmentManager().getFragments()) {
            if (dialog instanceof WarningDialogFragment) {
                ((WarningDialogFragment) dialog).getDialog().findViewById(R.id.warning_confirm_btn).performClick();
            }
        }
        StartFlow.idle();
    }

    /** 6 kg sorted on the panel and the line committed. */
    private void sortAndCommit(View panel) throws InterruptedException {
        ((TextView) panel.findViewById(R.id.scale_qty_et)).setText("6");
        // Advances the main looper's clock by one second before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sorter's pause after choosing the line
        panel.findViewById(R.id.item_save_tv).performClick();
        RecyclerView logs = panel.findViewById(R.id.sorting_log_rv);
        // A successful save adds exactly one log entry: the 6 kg just weighed.
        assertTrue(StartFlow.waitUntil(() -> logs.getAdapter() != null && logs.getAdapter().getItemCount() == 1, 15000));
        panel.findViewById(R.id.commit_btn).performClick();
        confirm();
        // The commit button turns off only once the commit has finished, so the test waits on
        // that.
        assertTrue(StartFlow.waitUntil(() -> !panel.findViewById(R.id.commit_btn).isEnabled(), 15000));
    }

    @Test
    public void aLineSortedOnItsDetailPanelIsCommitted() throws Exception {
        View panel = applesPanel();
        assertEquals("Apple", ((TextView) panel.findViewById(R.id.product_name_tv)).getText().toString());

        sortAndCommit(panel);
        assertEquals(1, cloudLine("5001-1").getAsJsonArray("allocationItems").size());
        assertEquals(2, cloudLine("5001-1").get("status").getAsInt());
        assertEquals(0, cloudLine("5001-2").get("status").getAsInt());
    }

    /**
     * Deleting the log of a committed line needs auth 1657202402261722779: the sorter lacks it, a
     * cashier without it is refused, one who holds it lets the delete go to the cloud.
     */
    @Test
    public void deletingALogOfACommittedLineWaitsForAuthority() throws Exception {
        View panel = applesPanel();
        sortAndCommit(panel);
        // Cashier 2001 holds DELETE_SORTED; cashier 2002 holds no extra authority.
        StartFlow.addCashier(30001, "2001", "111", DELETE_SORTED);
        StartFlow.addCashier(30002, "2002", "222");
        RecyclerView logs = panel.findViewById(R.id.sorting_log_rv);
        // The RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // needs these two calls.
        logs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        logs.layout(0, 0, 1000, 800);
        logs.getChildAt(0).findViewById(R.id.opera_tv).performClick();
        StartFlow.idle();
        // opera_tv opens an anchored popup, and its del_tv asks for authority.
        AnchorPopup.Companion.getRootView().findViewById(R.id.del_tv).performClick();
        StartFlow.idle();
        AuthDialogFragment auth = null;
        for (Fragment shown : operate.getChildFragmentManager().getFragments()) {
            if (shown instanceof AuthDialogFragment) {
                auth = (AuthDialogFragment) shown;
            }
        }
        // The refused cashier goes first: the dialog must stay open for 2002, then close for 2001,
        // as checked below.
        for (String[] cashier : new String[][]{{"2002", "222"}, {"2001", "111"}}) {
            ((EditText) auth.getDialog().findViewById(R.id.auth_job_number_et)).setText(cashier[0]);
            ((EditText) auth.getDialog().findViewById(R.id.auth_password_et)).setText(cashier[1]);
            auth.getDialog().findViewById(R.id.auth_ok_btn).performClick();
            StartFlow.idle();
            if (cashier[0].equals("2002")) {
                assertNotNull(auth.getDialog());
            }
        }
        assertNull(auth.getDialog());
        // Passing the authority check does not delete yet; the cloud still holds the item until
        // the warning is confirmed.
        assertEquals(1, cloudLine("5001-1").getAsJsonArray("allocationItems").size());
        confirm();
        assertTrue(StartFlow.waitUntil(() -> cloudLine("5001-1").getAsJsonArray("allocationItems").size() == 0
                && panel.findViewById(R.id.sorting_log_ll).getVisibility() != View.VISIBLE, 15000));
    }

    private static final long DELETE_SORTED = 1657202402261722779L;

    /**
     * Scans every plan's items and returns the first whose orderItemSourceKey matches, or null
     * when none does.
     */
    private JsonObject cloudLine(String itemKey) {
        for (JsonObject plan : cloud.area(AllocationArea.class).allocationPlans()) {
            for (JsonElement item : plan.getAsJsonArray("items")) {
                if (itemKey.equals(item.getAsJsonObject().get("orderItemSourceKey").getAsString())) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
