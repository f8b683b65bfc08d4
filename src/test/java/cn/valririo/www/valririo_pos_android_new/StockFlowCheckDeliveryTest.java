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
import java.util.List;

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
 * A10: the boxes of the order's store, opened as the sorting screen opens them (extra "order"):
 * only that store's boxes show, a new box is stored once, a line and a box are deleted after a
 * confirmation (the box with its lines, the other store's left alone), and a chosen box becomes the
 * current delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class StockFlowCheckDeliveryTest {

    @After
    public void noCurrentBox() {
        SortingHelper2.currentDelivery = null;
    }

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
        boxes.stopScroll();
        boxes.scrollToPosition(0);
        boxes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        boxes.layout(0, 0, 1000, 800);
        return boxes.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void theStoresBoxesAreAddedEmptiedDeletedAndChosen() {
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

        screen.findViewById(R.id.add_box_btn).performClick();
        StartFlow.idle();
        assertEquals(2, boxes.getAdapter().getItemCount());
        assertEquals(2, StockFlowCheckDeliveryDao.getInstance().getByTargetUserId(501).size());

        // the first line of the first box, then the box itself
        ListView lines = firstBox(boxes).findViewById(R.id.product_lv);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.del_iv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(screen);
        List<StockFlowCheckDeliveryItem> left = StockFlowCheckItemDao.getInstance().getItemsByDelivery(first);
        assertEquals(1, left.size());
        assertEquals(12, left.get(0).getProductUid());
        firstBox(boxes).findViewById(R.id.del_iv).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(screen);
        assertEquals(1, boxes.getAdapter().getItemCount());
        assertEquals(1, StockFlowCheckDeliveryDao.getInstance().getByTargetUserId(501).size());
        assertTrue(StockFlowCheckItemDao.getInstance().getItemsByDelivery(first).isEmpty());
        assertEquals(1, StockFlowCheckItemDao.getInstance().getItemsByDelivery(otherStores).size());

        // the new, empty box is chosen to pick into
        View added = firstBox(boxes);
        String name = ((TextView) added.findViewById(R.id.name_tv)).getText().toString();
        added.findViewById(R.id.start_pick_btn).performClick();
        assertEquals(name, SortingHelper2.currentDelivery.getShowName());
        assertEquals(StockFlowCheckDeliveryDao.getInstance().getByTargetUserId(501).get(0).getUid(), SortingHelper2.currentDelivery.getUid());
        assertTrue(screen.isFinishing());
    }
}
