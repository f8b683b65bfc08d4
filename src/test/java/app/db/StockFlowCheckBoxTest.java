package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;
import cn.valririo.www.mo.sorting.StockFlowCheckDeliveryItem;
import cn.valririo.www.util.NumberUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/**
 * A10: boxes of a store and the sorted lines checked into them, stored and read back the way
 * StockFlowCheckDeliveryActivity and SortingHelper2.saveCheckItems use the two DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class StockFlowCheckBoxTest {

    @Test
    public void boxesHoldTheirStoresCheckedLinesUntilDeleted() {
        StockFlowCheckDeliveryDao boxes = StockFlowCheckDeliveryDao.getInstance();
        StockFlowCheckItemDao lines = StockFlowCheckItemDao.getInstance();

        // addBox: the activity saves the new box twice; it is stored once
        StockFlowCheckDelivery box = new StockFlowCheckDelivery();
        box.setUid(NumberUtil2.generateUid());
        box.setTargetUserId(501);
        box.setShowName("Box 007");
        box.createDeliveryNo();
        boxes.saveIfAbsent(box);
        boxes.saveIfAbsent(box);
        StockFlowCheckDelivery otherStoresBox = new StockFlowCheckDelivery();
        otherStoresBox.setUid(NumberUtil2.generateUid());
        otherStoresBox.setTargetUserId(502);
        boxes.saveIfAbsent(otherStoresBox);

        // saveCheckItems: each sorted item becomes a line of the current box
        lines.insertItem(line(box, 11, "2.5"));
        lines.insertItem(line(box, 12, "3"));
        lines.insertItem(line(otherStoresBox, 11, "1"));

        List<StockFlowCheckDelivery> storeBoxes = boxes.getByTargetUserId(501);
        assertEquals(1, storeBoxes.size());
        assertEquals(box, storeBoxes.get(0));
        assertEquals(String.valueOf(box.getUid()), storeBoxes.get(0).getDeliveryNo());
        List<StockFlowCheckDeliveryItem> boxLines = lines.getItemsByDelivery(box);
        assertEquals(2, boxLines.size());
        assertEquals(0, new BigDecimal("2.5").compareTo(boxLines.get(0).getCheckQuantity()));
        assertEquals(0, new BigDecimal("3").compareTo(boxLines.get(1).getCheckQuantity()));

        lines.deleteItem(boxLines.get(0));
        assertEquals(12, lines.getItemsByDelivery(box).get(0).getProductUid());

        // deleting the box takes its lines with it, and leaves the other store's box alone
        boxes.delete(box);
        assertTrue(boxes.getByTargetUserId(501).isEmpty());
        assertTrue(lines.getItemsByDelivery(box).isEmpty());
        assertEquals(1, lines.getItemsByDelivery(otherStoresBox).size());
    }

    private static StockFlowCheckDeliveryItem line(StockFlowCheckDelivery box, long productUid, String quantity) {
        StockFlowCheckDeliveryItem item = new StockFlowCheckDeliveryItem();
        item.setUid(NumberUtil2.generateUid());
        item.setDeliveryUid(box.getUid());
        item.setProductUid(productUid);
        item.setCheckQuantity(new BigDecimal(quantity));
        return item;
    }
}
