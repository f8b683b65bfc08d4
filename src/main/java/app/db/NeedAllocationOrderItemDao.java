/*
 * Stores order items that await allocation, one row per pair of orderSourceKey and
 * orderItemSourceKey, and rebuilds them as NeedAllocationOrderItem objects. insertItem copies the
 * first allocation item's unit and packing values onto the order item and logs every allocation
 * item to NeedAllocationOrderItemLogDao. It then replaces sortingQty and sortingAssistQty with the
 * totals from sumAllocations. When AppSettings enables allocation, updateItem re-reads those log
 * entries and totals them again before rewriting the row. queryItems maps rows mostly by column
 * position, so createTable and the readers must keep the same column order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.kitchen.AppSettings;

import cn.valririo.www.mo.sorting.AllocationItem;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class NeedAllocationOrderItemDao {
    /**
     * createTable binds this again, and recreateTable drops the table through it before
     * createTable runs.
     */
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private static NeedAllocationOrderItemDao instance;

    private NeedAllocationOrderItemDao() {
    }

    public static synchronized NeedAllocationOrderItemDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // The UNIQUE pair identifies an item within an order, and findItem and updateItem match on
        // exactly this pair.
        String createTableSql = "CREATE TABLE IF NOT EXISTS needAllocationOrderItem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "orderSourceType TEXT," +
                "orderSourceKey TEXT," +
                "orderItemSourceKey TEXT," +
                "productUid INTEGER," +
                "supplierUid INTEGER," +
                "quantity decimal(10,5)," +
                "productUnitUid INTEGER," +
                "remark TEXT," +
                "sortingQty decimal(10,5)," +
                "sortingProductUnitUid INTEGER," +
                "productUnitName TEXT," +
                "shortageQuantity decimal(10,5)," +
                "deliveryRouteId INTEGER," +
                "deliveryRouteStoreSortNumber INTEGER," +
                "originalRequestQuantity decimal(10,5)," +
                "originalRequestProductUnitUid INTEGER," +
                "originalRequestProductUnitName TEXT," +
                "sortingAssistQty decimal(10,5)," +
                "allocationItems TEXT," +
                "status INTEGER," +
                "requestGiftQuantity decimal(10,5)," +
                "requestQuantity decimal(10,5)," +
                "shortageState INTEGER," +
                "productUnitPrice decimal(10,5)," +
                "packingQuantity decimal(10,5)," +
                "packingUnitUid INTEGER," +
        "innerRemark TEXT," +
                "UNIQUE(orderSourceKey, orderItemSourceKey));";
        database.execSQL(createTableSql);

        // This extra index on orderSourceKey alone serves lookups that select every item of one
        // order.
        String index = "CREATE INDEX IF NOT EXISTS `orderSourceKeyIdx` ON `needAllocationOrderItem` (`orderSourceKey`);";
        database.execSQL(index);


        return true;
    }

    public void recreateTable() {
        // Dropping the table discards all rows; createTable then rebuilds the table and its index.
        database.execSQL("DROP TABLE IF EXISTS needAllocationOrderItem");
        createTable();
    }

    public synchronized void updateItem(NeedAllocationOrderItem needAllocationOrderItem) {
        // Only when allocation is enabled are the sorting totals rebuilt from the log; otherwise
        // the caller's sortingQty and sortingAssistQty are written as given.
        if (AppSettings.isAllocationEnabled()) {
            List<AllocationItem> allocationItems = NeedAllocationOrderItemLogDao.INSTANCE.queryByOrderItem(needAllocationOrderItem);
            sumAllocations(needAllocationOrderItem, allocationItems);
        }

        ContentValues cv = buildContentValues(needAllocationOrderItem);
        String where = "orderSourceKey=? AND orderItemSourceKey = ?";
        // The key columns are also in the values, so they are rewritten with the same values they
        // are matched on.
        database.update("needAllocationOrderItem", cv, where, new String[]{needAllocationOrderItem.getOrderSourceKey(), needAllocationOrderItem.getOrderItemSourceKey()});
    }

    private ContentValues buildContentValues(NeedAllocationOrderItem needAllocationOrderItem) {
        ContentValues cv = new ContentValues();
        cv.put("orderSourceType", needAllocationOrderItem.getOrderSourceType());
        cv.put("orderSourceKey", needAllocationOrderItem.getOrderSourceKey());
        cv.put("orderItemSourceKey", needAllocationOrderItem.getOrderItemSourceKey());
        cv.put("productUid", needAllocationOrderItem.getProductUid());
        cv.put("supplierUid", needAllocationOrderItem.getSupplierUid());
        // Decimal columns are stored as text from NumberUtil2.formatDecimal and read back with
        // parseDecimal in queryItems.
        cv.put("quantity", NumberUtil2.formatDecimal(needAllocationOrderItem.getQuantity()));
        cv.put("productUnitUid", needAllocationOrderItem.getProductUnitUid());
        // The raw remark is stored here, and queryItems puts it back through setRemark.
        cv.put("remark", needAllocationOrderItem.getRemarkRaw());
        cv.put("innerRemark", needAllocationOrderItem.getInnerRemark());
        cv.put("sortingQty", NumberUtil2.formatDecimal(needAllocationOrderItem.getSortingQty()));
        cv.put("sortingProductUnitUid", needAllocationOrderItem.getSortingProductUnitUid());
        cv.put("shortageQuantity", NumberUtil2.formatDecimal(needAllocationOrderItem.getShortageQuantity()));
        cv.put("productUnitName", needAllocationOrderItem.getProductUnitName());
        cv.put("deliveryRouteId", needAllocationOrderItem.getDeliveryRouteId());
        cv.put("deliveryRouteStoreSortNumber", needAllocationOrderItem.getDeliveryRouteStoreSortNumber());
        cv.put("originalRequestQuantity", NumberUtil2.formatDecimal(needAllocationOrderItem.getOriginalRequestQuantity()));
        cv.put("originalRequestProductUnitUid", needAllocationOrderItem.getOriginalRequestProductUnitUid());
        cv.put("originalRequestProductUnitName", needAllocationOrderItem.getOriginalRequestProductUnitName());
        cv.put("sortingAssistQty", NumberUtil2.formatDecimal(needAllocationOrderItem.getSortingAssistQty()));
        cv.put("status", needAllocationOrderItem.getStatus());
        cv.put("requestGiftQuantity", NumberUtil2.formatDecimal(needAllocationOrderItem.getRequestGiftQuantity()));
        cv.put("requestQuantity", NumberUtil2.formatDecimal(needAllocationOrderItem.getRequestQuantity()));
        cv.put("shortageState", needAllocationOrderItem.getShortageState());
        cv.put("productUnitPrice", NumberUtil2.formatDecimal(needAllocationOrderItem.getProductUnitPrice()));
        // packingQuantity is checked for null so that a missing value is stored as SQL NULL and is
        // never passed to formatDecimal.
        cv.put("packingQuantity", needAllocationOrderItem.getPackingQuantity() == null ? null : NumberUtil2.formatDecimal(needAllocationOrderItem.getPackingQuantity()));
        cv.put("packingUnitUid", needAllocationOrderItem.getPackingUnitUid());

        return cv;
    }

    public synchronized void insertItem(NeedAllocationOrderItem needAllocationOrderItem) {
        // With no allocation items, the item is inserted with its sorting fields unchanged and
        // nothing is logged.
        if (CollectionUtil.isNotEmpty(needAllocationOrderItem.getAllocationItems())) {
            AllocationItem allocationItem = needAllocationOrderItem.getAllocationItems().get(0);
            // sumAllocations below overwrites sortingQty and sortingAssistQty. What remains from
            // this first item is the sorting unit uid and any non-null packing values.
            needAllocationOrderItem.setSortingQty(allocationItem.getAllocationQuantity());
            needAllocationOrderItem.setSortingProductUnitUid(allocationItem.getAllocationProductUnitUid());
            needAllocationOrderItem.setSortingAssistQty(allocationItem.getAllocationAuxiliaryQuantity());

            // Null packing values on the allocation item leave the order item's own packing values
            // in place.
            if (allocationItem.getPackingQuantity() != null) {
                needAllocationOrderItem.setPackingQuantity(allocationItem.getPackingQuantity());
            }

            if (allocationItem.getPackingUnitUid() != null) {
                needAllocationOrderItem.setPackingUnitUid(allocationItem.getPackingUnitUid());
            }

            // 写入日志
            for (AllocationItem item : needAllocationOrderItem.getAllocationItems()) {
                NeedAllocationOrderItemLogDao.INSTANCE.insertItem(item);
            }

            // 根据日志算结果
            List<AllocationItem> allocationItems = needAllocationOrderItem.getAllocationItems();
            // Example: allocation quantities 2 and 3 give sortingQty 5, even though the first item
            // set it to 2 above.
            sumAllocations(needAllocationOrderItem, allocationItems);
        }

        // The order item row is written only after all its allocation items have been logged.
        ContentValues cv = buildContentValues(needAllocationOrderItem);

        database.insert("needAllocationOrderItem", null, cv);
    }

    public NeedAllocationOrderItem findItem(NeedAllocationOrderItem needAllocationOrderItem) {
        String where = "orderSourceKey=? AND orderItemSourceKey = ?";
        // The UNIQUE key pair lets at most one row match, so the first result is enough; no match
        // returns null.
        List<NeedAllocationOrderItem> needAllocationOrderItems = queryItems(where,
                new String[]{needAllocationOrderItem.getOrderSourceKey(), needAllocationOrderItem.getOrderItemSourceKey()});
        if (CollectionUtil.isNotEmpty(needAllocationOrderItems)) {
            return needAllocationOrderItems.get(0);
        }
        return null;
    }

    public List<NeedAllocationOrderItem> queryItems(String selection, String[] values) {
        List<NeedAllocationOrderItem> needAllocationOrderItems = new LinkedList<>();

        // Results are ordered by orderItemSourceKey ascending, and a null selection returns every
        // row.
        Cursor cursor = database.query("needAllocationOrderItem", null, selection, values, null, null, "orderItemSourceKey ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 24 follow the first 25 columns declared in createTable.
                    int id = cursor.getInt(0);
                    String orderSourceType = cursor.getString(1);
                    String orderSourceKey = cursor.getString(2);
                    String orderItemSourceKey = cursor.getString(3);
                    long productUid = cursor.getLong(4);
                    long supplierUid = cursor.getLong(5);
                    BigDecimal quantity = NumberUtil2.parseDecimal(cursor.getString(6));
                    long productUnitUid = cursor.getLong(7);
                    String remark = cursor.getString(8);
                    BigDecimal sortingQty = NumberUtil2.parseDecimal(cursor.getString(9));
                    long sortingProductUnitUid = cursor.getLong(10);
                    String productUnitName = cursor.getString(11);
                    BigDecimal shortageQuantity = NumberUtil2.parseDecimal(cursor.getString(12));
                    Integer deliveryRouteId = cursor.getInt(13);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(14);
                    BigDecimal originalRequestQuantity = NumberUtil2.parseDecimal(cursor.getString(15));
                    long originalRequestProductUnitUid = cursor.getLong(16);
                    String originalRequestProductUnitName = cursor.getString(17);
                    BigDecimal sortingAssistQty = NumberUtil2.parseDecimal(cursor.getString(18));
                    String allocationItems = cursor.getString(19);
                    Integer status = cursor.getInt(20);
                    BigDecimal requestGiftQuantity = NumberUtil2.parseDecimal(cursor.getString(21));
                    BigDecimal requestQuantity = NumberUtil2.parseDecimal(cursor.getString(22));
                    Integer shortageState = cursor.getInt(23);
                    BigDecimal productUnitPrice = NumberUtil2.parseDecimal(cursor.getString(24));

                    int columnIndex;
                    BigDecimal packingQuantity = null;
                    // These three columns are looked up by name and left null when getColumnIndex
                    // returns -1, so reading still works on a table that lacks them.
                    columnIndex = cursor.getColumnIndex("packingQuantity");
                    if (columnIndex != -1) {
                        packingQuantity = NumberUtil2.parseDecimal(cursor.getString(columnIndex));
                    }

                    Long packingUnitUid = null;
                    columnIndex = cursor.getColumnIndex("packingUnitUid");
                    // packingUnitUid also checks isNull, so a NULL column gives a null Long
                    // instead of a number.
                    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                        packingUnitUid = cursor.getLong(columnIndex);
                    }
                    String innerRemark = null;
                    columnIndex = cursor.getColumnIndex("innerRemark");
                    if (columnIndex != -1) {
                        innerRemark = cursor.getString(columnIndex);
                    }

                    NeedAllocationOrderItem needAllocationOrderItem = new NeedAllocationOrderItem();
                    needAllocationOrderItem.setId(id);
                    needAllocationOrderItem.setOrderSourceType(orderSourceType);
                    needAllocationOrderItem.setOrderSourceKey(orderSourceKey);
                    needAllocationOrderItem.setOrderItemSourceKey(orderItemSourceKey);
                    needAllocationOrderItem.setProductUid(productUid);
                    needAllocationOrderItem.setSupplierUid(supplierUid);
                    needAllocationOrderItem.setQuantity(quantity);
                    needAllocationOrderItem.setProductUnitUid(productUnitUid);
                    needAllocationOrderItem.setRemark(remark);
                    needAllocationOrderItem.setSortingQty(sortingQty);
                    needAllocationOrderItem.setSortingProductUnitUid(sortingProductUnitUid);
                    needAllocationOrderItem.setProductUnitName(productUnitName);
                    needAllocationOrderItem.setShortageQuantity(shortageQuantity);
                    needAllocationOrderItem.setDeliveryRouteId(deliveryRouteId);
                    needAllocationOrderItem.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    needAllocationOrderItem.setOriginalRequestQuantity(originalRequestQuantity);
                    needAllocationOrderItem.setOriginalRequestProductUnitUid(originalRequestProductUnitUid);
                    needAllocationOrderItem.setOriginalRequestProductUnitName(originalRequestProductUnitName);
                    needAllocationOrderItem.setSortingAssistQty(sortingAssistQty);
                    needAllocationOrderItem.setStatus(status);
                    needAllocationOrderItem.setRequestGiftQuantity(requestGiftQuantity);
                    needAllocationOrderItem.setRequestQuantity(requestQuantity);
                    needAllocationOrderItem.setShortageState(shortageState);
                    needAllocationOrderItem.setProductUnitPrice(productUnitPrice);
                    needAllocationOrderItem.setPackingQuantity(packingQuantity);
                    needAllocationOrderItem.setPackingUnitUid(packingUnitUid);
                    needAllocationOrderItem.setInnerRemark(innerRemark);

                    needAllocationOrderItems.add(needAllocationOrderItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Returns an empty list, never null, when no rows match.
        return needAllocationOrderItems;
    }

    /**
     * 根据日志算结果
     */
    public void sumAllocations(NeedAllocationOrderItem item, List<AllocationItem> allocationItems) {
        // Totals start at zero, so an empty list sets both sorting quantities to 0.
        BigDecimal allocationQuantity = BigDecimal.ZERO;
        BigDecimal allocationAuxiliaryQuantity = BigDecimal.ZERO;

        // Null quantities are skipped, not counted: items with (2, null) and (3, 1) give
        // sortingQty 5 and sortingAssistQty 1.
        for (AllocationItem allocationItem : allocationItems) {
            if (allocationItem.getAllocationQuantity() != null) {
                //	调货数量
                allocationQuantity = allocationQuantity.add(allocationItem.getAllocationQuantity());
            }

            if (allocationItem.getAllocationAuxiliaryQuantity() != null) {
                //	调货辅数量
                allocationAuxiliaryQuantity = allocationAuxiliaryQuantity.add(allocationItem.getAllocationAuxiliaryQuantity());
            }
        }

        // Both fields on the item are overwritten, whatever they held before.
        item.setSortingQty(allocationQuantity);
        item.setSortingAssistQty(allocationAuxiliaryQuantity);
    }
}
