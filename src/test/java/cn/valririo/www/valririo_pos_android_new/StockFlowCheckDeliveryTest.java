/*
 * Robolectric tests of the delivery-box screen, which is opened for the store named in the order
 * passed as the "order" extra. Each test stores boxes and lines straight through the two DAOs,
 * starts the activity, then clicks views in the first laid-out row and checks both the adapter and
 * what the DAOs hold. SortingHelper2.currentDelivery and the printer list of
 * PrintFormatHelper.instance are static and outlive a test, so the @After method resets them. The
 * cloud test starts a CloudServer and stops it in a finally block.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cloud.StockFlowArea;
import printing.PrintFormatHelper;

import allocation.helper.SortingHelper2;
import app.db.StockFlowCheckDeliveryDao;
import app.db.StockFlowCheckItemDao;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;
import cn.valririo.www.mo.sorting.StockFlowCheckDeliveryItem;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.activity.StockFlowCheckDeliveryActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The boxes of the order's store, opened as the sorting screen opens them (extra "order"):
 * only that store's boxes show, a new box is stored once, a line and a box are deleted after a
 * confirmation (the box with its lines, the other store's left alone), and a chosen box becomes the
 * current delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class StockFlowCheckDeliveryTest {

    /**
     * Resets the shared state so the next test starts with no current box and with refreshed
     * printers in place of the single device the cloud test installs.
     */
    @After
    public void noCurrentBox() {
        SortingHelper2.currentDelivery = null;
        PrintFormatHelper.instance.refreshPrinters();
    }

    /**
     * Stores a box for the given store id with a fresh uid and its own delivery number, before the
     * screen opens, so the screen can list it.
     */
    private static StockFlowCheckDelivery box(long store, String name) {
        StockFlowCheckDelivery box = new StockFlowCheckDelivery();
        box.setUid(NumberUtil2.generateUid());
        box.setTargetUserId(store);
        box.setShowName(name);
        box.createDeliveryNo();
        StockFlowCheckDeliveryDao.getInstance().saveIfAbsent(box);
        return box;
    }

    /** A sorted line checked into the box, as SortingHelper2.saveCheckItems stores it. */
    private static void line(StockFlowCheckDelivery box, long productUid, String quantity) {
        // The product name is "product " plus the uid, so the label check "product 11 2.5" in the
        // cloud test depends on this format and on the quantity string.
        StockFlowCheckDeliveryItem item = new StockFlowCheckDeliveryItem();
        item.setUid(NumberUtil2.generateUid());
        item.setDeliveryUid(box.getUid());
        item.setProductUid(productUid);
        item.setProductName("product " + productUid);
        item.setCheckQuantity(new BigDecimal(quantity));
        StockFlowCheckItemDao.getInstance().insertItem(item);
    }

    /** The first box, scrolled to and laid out as the window would. */
    private static View firstBox(RecyclerView boxes) {
        // Row views exist only after a layout pass, so the list is scrolled back to the top and
        // laid out at a fixed 1000 by 800 before row 0 is read. Each call lays the list out again,
        // because adding or deleting a box rebinds the rows.
        boxes.stopScroll();
        boxes.scrollToPosition(0);
        boxes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        boxes.layout(0, 0, 1000, 800);
        return boxes.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void theStoresBoxesAreAddedEmptiedDeletedAndChosen() {
        // Store 501 gets a box with two lines and store 502 gets one box with one line. The order
        // targets 501, so the screen starts with a single row.
        StockFlowCheckDelivery first = box(501, "Box A");
        line(first, 11, "2.5");
        line(first, 12, "3");
        StockFlowCheckDelivery otherStores = box(502, "Box B");
        line(otherStores, 11, "1");
        NeedAllocationOrder order = new NeedAllocationOrder();
        order.setCustomerName("Green Grocer");
        order.setTargetStoreId(501);
        StockFlowCheckDeliveryActivity screen = Robolectric.buildActivity(StockFlowCheckDeliveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockFlowCheckDeliveryActivity.class).putExtra("order", order)).setup().get();
        RecyclerView boxes = screen.findViewById(R.id.list_rv);
        assertEquals(1, boxes.getAdapter().getItemCount());

        // A new box for 501 must appear in the list and be stored, so the count is 2 in both
        // places.
        screen.findViewById(R.id.add_box_btn).performClick();
        StartFlow.idle();
        assertEquals(2, boxes.getAdapter().getItemCount());
        assertEquals(2, StockFlowCheckDeliveryDao.getInstance().getByTargetUserId(501).size());

        // the first line of the first box, then the box itself
        ListView lines = firstBox(boxes).findViewById(R.id.product_lv);
        // The ListView's adapter builds the row for the first line (product 11) directly. Deleting
        // it only happens after the dialog is confirmed, which leaves only product 12.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.del_iv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(screen);
        List<StockFlowCheckDeliveryItem> left = StockFlowCheckItemDao.getInstance().getItemsByDelivery(first);
        assertEquals(1, left.size());
        assertEquals(12, left.get(0).getProductUid());
        // Deleting the box removes its remaining line. The 502 box and its line stay, and one box,
        // the added one, is left for 501.
        firstBox(boxes).findViewById(R.id.del_iv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(screen);
        assertEquals(1, boxes.getAdapter().getItemCount());
        assertEquals(1, StockFlowCheckDeliveryDao.getInstance().getByTargetUserId(501).size());
        assertTrue(StockFlowCheckItemDao.getInstance().getItemsByDelivery(first).isEmpty());
        assertEquals(1, StockFlowCheckItemDao.getInstance().getItemsByDelivery(otherStores).size());

        // the new, empty box is chosen to pick into
        View added = firstBox(boxes);
        // After the deletion, the only row left is the box added above. Its shown name and uid
        // must match the current delivery, and choosing it closes the screen.
        String name = ((TextView) added.findViewById(R.id.name_tv)).getText().toString();
        added.findViewById(R.id.start_pick_btn).performClick();
        assertEquals(name, SortingHelper2.currentDelivery.getShowName());
        assertEquals(StockFlowCheckDeliveryDao.getInstance().getByTargetUserId(501).get(0).getUid(), SortingHelper2.currentDelivery.getUid());
        assertTrue(screen.isFinishing());
    }

    /**
     * Committing a filled box: with only a receipt printer nothing is sent; with one the box and its
     * lines reach the cloud, its label is printed and no box stays current.
     */
    @Test
    public void aCommittedBoxIsSavedInTheCloudAndItsLabelPrinted() throws Exception {
        CloudServer cloud = StartFlow.startCloud();
        try {
            StartFlow.home();
            StockFlowCheckDelivery box = box(601, "Box C");
            line(box, 11, "2.5");
            // The box is made current before the screen opens. A successful commit is expected to
            // clear it, which the last assertion checks.
            SortingHelper2.currentDelivery = box;
            NeedAllocationOrder order = new NeedAllocationOrder();
            order.setCustomerName("Corner Market");
            order.setTargetStoreId(601);
            StockFlowCheckDeliveryActivity screen = Robolectric.buildActivity(StockFlowCheckDeliveryActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StockFlowCheckDeliveryActivity.class).putExtra("order", order)).setup().get();
            RecyclerView boxes = screen.findViewById(R.id.list_rv);
            StockFlowArea stockFlow = cloud.area(StockFlowArea.class);
            // With only a receipt-type printer, the commit stops and shows
            // set_label_printer_first. The cloud then holds no deliveries.
            PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
            PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));

            firstBox(boxes).findViewById(R.id.commit_print_btn).performClick();
            // The condition is never true, so this waits the full 300 and gives any asynchronous
            // sending time to run before the check.
            StartFlow.waitUntil(() -> false, 300);
            assertEquals(screen.getString(R.string.set_label_printer_first), ShadowToast.getTextOfLatestToast());
            assertTrue(stockFlow.deliveries().isEmpty());

            // With a label printer in place, the commit runs to its success toast. The cloud
            // receives the box uid with a line for product 11, and the label text holds the box
            // name and the line as "product 11 2.5".
            PrinterDevice label = new PrinterDevice(RuntimeEnvironment.getApplication(), "label", PrinterDevice.TYPE_LABEL, 32);
            PrintFormatHelper.instance.setDevices(Collections.singletonList(label));
            firstBox(boxes).findViewById(R.id.commit_print_btn).performClick();
            String done = screen.getString(R.string.delivery_commit_print_success);
            assertTrue(StartFlow.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 15000));
            JsonObject sent = stockFlow.deliveries().get(0);
            assertEquals(box.getUid(), sent.get("uid").getAsLong());
            assertEquals(11, sent.getAsJsonArray("items").get(0).getAsJsonObject().get("productUid").getAsLong());
            assertTrue(label.getLastText().contains("Box C"));
            assertTrue(label.getLastText().contains("product 11 2.5"));
            assertEquals(null, SortingHelper2.currentDelivery);
        } finally {
            // The server is stopped even when an assertion fails, so it is not left running.
            cloud.stop();
        }
    }
}
