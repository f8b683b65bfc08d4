/*
 * Signs a sorter in through StartFlow, fetches orders from the last three days, opens sorting by
 * customer and picks the Corner Market row, then drives that order's WeighFragment. Scale readings
 * are posted on the event bus, and the same value twice lights the stable mark. Printing the
 * delivery note is refused until the batch sort is confirmed in a WarningDialogFragment and has
 * saved both lines in the cloud's allocation plans and marked every adapter line sorted. The note
 * then prints on a receipt printer installed just before. After the test, refreshPrinters rebuilds
 * the printers that were replaced here.
 */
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Collections;

import allocation.helper.SortingHelper2;
import app.print.waimai.PrinterDevice;
import cloud.AllocationArea;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.SortingOperateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.WeighFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import printing.PrintFormatHelper;

/**
 * The weighing panel of an order being sorted shows the scale's reading (stable once it
 * repeats); its batch sort saves every unsorted line of the order at its full quantity in the
 * cloud, and then the order's delivery note prints on the receipt printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class WeighPanelTest extends CashierCase {

    @After
    public void close() {
        PrintFormatHelper.instance.refreshPrinters();
    }

    /**
     * Posts one ScaleEvent with the weight parsed exactly as a BigDecimal, then idles the main
     * looper so the panel's subscriber has updated its views before the caller reads them.
     */
    private static void weigh(String kg) {
        ScaleEvent event = new ScaleEvent();
        event.setWeight(new BigDecimal(kg));
        BusProvider.getInstance().post(event);
        StartFlow.idle();
    }

    /** The lines of a plan sorted in the cloud at their full quantity. */
    private int sortedInTheCloud(String orderSourceKey) {
        // Counts items across every plan with this orderSourceKey whose sortingQty equals their
        // quantity by compareTo, so 6 and 6.00 count as equal; items without sortingQty are
        // skipped.
        int sorted = 0;
        for (JsonObject plan : cloud.area(AllocationArea.class).allocationPlans()) {
            if (orderSourceKey.equals(plan.get("orderSourceKey").getAsString())) {
                for (JsonElement line : plan.getAsJsonArray("items")) {
                    JsonObject item = line.getAsJsonObject();
                    if (item.has("sortingQty") && item.get("sortingQty").getAsBigDecimal().compareTo(item.get("quantity").getAsBigDecimal()) == 0) {
                        sorted++;
                    }
                }
            }
        }
        return sorted;
    }

    private static boolean weighOrderSorted(WeighFragment weigh) {
        // True once every line in the parent SortingOperateFragment's adapter is sorted; allMatch
        // also returns true for an empty list.
        return ((SortingOperateFragment) weigh.getParentFragment()).getSortingAdapter().getDatas().stream().allMatch(i -> i.isSorted());
    }

    @Test
    public void anOrderIsWeighedBatchSortedAndItsDeliveryNotePrinted() throws Exception {
        StartFlow.seedProducts();
        Activity home = StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);
        // Set before the sorting screen opens, because mode 0 lists orders by customer, which the
        // customer-name search below depends on.
        SortingHelper2.sortingMode = 0; // by customer
        home.findViewById(R.id.go_sorting_tv).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        ListView orders = screen.findViewById(R.id.product_progress_lv);
        assertTrue(StartFlow.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0, 15000));
        // When several rows match, the last one whose customer is Corner Market is taken.
        int corner = -1;
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            if ("Corner Market".equals(((NeedAllocationOrder) orders.getAdapter().getItem(i)).getCustomerName())) {
                corner = i;
            }
        }
        orders.performItemClick(null, corner, corner);
        StartFlow.idle();
        // The operate fragment is found by the class-name tag it was added under.
        SortingOperateFragment operate = (SortingOperateFragment) screen.getSupportFragmentManager().findFragmentByTag(SortingOperateFragment.class.getName());
        WeighFragment weigh = operate.weighFragment;
        View panel = weigh.requireView();

        weigh("1.25");
        TextView reading = panel.findViewById(R.id.weight_qty_tv);
        assertEquals("1.25", reading.getText().toString());
        // A single reading is not yet stable; the stable mark lights only once the same 1.25
        // arrives a second time.
        assertFalse(panel.findViewById(R.id.weight_stable_ll).isActivated());
        weigh("1.25");
        assertTrue(panel.findViewById(R.id.weight_stable_ll).isActivated());

        // before the lines are sorted the note is refused
        panel.findViewById(R.id.delivery_print_tv).performClick();
        StartFlow.idle();
        // String.format fills the customer name into the unfinished-sorting message.
        assertEquals(String.format(screen.getString(R.string.customer_sorting_unfinished), "Corner Market"), ShadowToast.getTextOfLatestToast());

        panel.findViewById(R.id.batch_sorting_tv).performClick();
        StartFlow.idle();
        // The last WarningDialogFragment among the operate fragment's children is the confirmation
        // opened by the batch button.
        WarningDialogFragment confirm = null;
        for (Fragment dialog : operate.getChildFragmentManager().getFragments()) {
            if (dialog instanceof WarningDialogFragment) {
                confirm = (WarningDialogFragment) dialog;
            }
        }
        // The confirmation counts 2 lines to sort, the same two that sortedInTheCloud must find at
        // full quantity under source key 5002.
        assertEquals(screen.getString(R.string.need_batch_sorting_order_size, 2),
                ((TextView) confirm.getDialog().findViewById(R.id.warning_message_tv)).getText().toString());
        confirm.getDialog().findViewById(R.id.warning_confirm_btn).performClick();
        // Waits on both the cloud save and the local adapter, up to 15000 ms, since they update
        // separately.
        assertTrue(StartFlow.waitUntil(() -> sortedInTheCloud("5002") == 2 && weighOrderSorted(weigh), 15000));

        // The printer is installed only after sorting, so the last text read below can only be the
        // delivery note.
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));
        panel.findViewById(R.id.delivery_print_tv).performClick();
        StartFlow.idle();
        assertEquals(screen.getString(R.string.start_delivery_print), ShadowToast.getTextOfLatestToast());
        String note = receipt.getLastText();
        assertTrue(note.contains("Corner Market"));
        // Each line shows the product name padded to a column and two quantities, both 6kg after
        // the full-quantity batch sort.
        assertTrue(note.contains("Apple                  6kg / 6kg"));
        assertTrue(note.contains("Cabbage                8kg / 8kg"));
    }
}
