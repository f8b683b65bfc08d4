/*
 * Stores the checked line items of stock-flow check deliveries, at most one row per delivery and
 * product. Items are written only through insertItem, which skips any uid already present, and are
 * removed singly or per delivery; reads go through queryItems, which maps columns by position.
 * Quantities are kept as formatted text and parsed back to BigDecimal, so toContentValues and
 * queryItems must stay in step.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;
import cn.valririo.www.mo.sorting.StockFlowCheckDeliveryItem;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class StockFlowCheckItemDao {
    private String tableName = "stockFlowCheckDeliveryItem";
    /**
     * Set in the constructor and again by createTable.
     */
    private SQLiteDatabase database;

    private static StockFlowCheckItemDao instance;

    private StockFlowCheckItemDao() {
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Builds the column map for an insert; id is left out so AUTOINCREMENT assigns it.
     */
    private ContentValues toContentValues(StockFlowCheckDeliveryItem sdkDeliveryDetail) {
        ContentValues values = new ContentValues();
        values.put("uid", sdkDeliveryDetail.getUid());
        values.put("deliveryUid", sdkDeliveryDetail.getDeliveryUid());
        values.put("productUid", sdkDeliveryDetail.getProductUid());
        values.put("productName", sdkDeliveryDetail.getProductName());
        values.put("productUnitUid", sdkDeliveryDetail.getProductUnitUid());
        values.put("productUnitName", sdkDeliveryDetail.getProductUnitName());
        // Stored as text through NumberUtil2.format and read back with NumberUtil2.parseDecimal in
        // queryItems.
        values.put("checkQuantity", NumberUtil2.format(sdkDeliveryDetail.getCheckQuantity()));
        values.put("imagePath", sdkDeliveryDetail.getImagePath());
        values.put("allocationPlanUid", sdkDeliveryDetail.getAllocationPlanUid());
        return values;

    }

    public static synchronized StockFlowCheckItemDao getInstance() {
        if (instance == null) {
            instance = new StockFlowCheckItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid INTEGER,");
        sb.append("deliveryUid INTEGER,");
        sb.append("productUid INTEGER,");
        sb.append("productName TEXT,");
        sb.append("productUnitUid INTEGER,");
        sb.append("productUnitName TEXT,");
        sb.append("checkQuantity decimal(10,5),");

        sb.append("imagePath TEXT,");
        sb.append("allocationPlanUid INTEGER,");
        // At most one item per product within a delivery; insertItem checks only uid, so a new uid
        // for a delivery and product already stored meets this constraint.
        sb.append("UNIQUE(deliveryUid,productUid)");
        sb.append(");");
        database.execSQL(sb.toString());
        return true;
    }

    /**
     * Deletes the rows with the item's uid; returns early without a delete when none is stored.
     */
    public synchronized void deleteItem(StockFlowCheckDeliveryItem item) {
        List<StockFlowCheckDeliveryItem> list = queryItems("uid = ?", new String[]{item.getUid() + ""});
        if (list.size() == 0) {
            return;
        }
        database.delete(tableName, "uid = ?", new String[]{item.getUid() + ""});
    }

    /**
     * Removes all items of one delivery, keyed by the delivery's uid, and skips the delete when it
     * has none.
     */
    public synchronized void deleteItemsByDelivery(StockFlowCheckDelivery delivery) {
        List<StockFlowCheckDeliveryItem> list = queryItems("deliveryUid = ?", new String[]{delivery.getUid() + ""});
        if (list.size() == 0) {
            return;
        }
        database.delete(tableName, "deliveryUid=?", new String[]{delivery.getUid() + ""});
    }

    /**
     * Insert-only: a uid already stored keeps its old values, so a changed quantity for that uid
     * is not written here.
     */
    public synchronized void insertItem(StockFlowCheckDeliveryItem item) {
        List<StockFlowCheckDeliveryItem> list = queryItems("uid = ?", new String[]{item.getUid() + ""});
        if (list.size() > 0) {
            // an item that is already stored is left unchanged
            return ;
        }
        ContentValues values = toContentValues(item);
        database.insert(tableName, null, values);
    }

    /**
     * Items of one delivery in the order the cursor yields them.
     */
    public List<StockFlowCheckDeliveryItem> getItemsByDelivery(StockFlowCheckDelivery stockFlowCheck) {
        List<StockFlowCheckDeliveryItem> list = queryItems("deliveryUid = ?", new String[]{stockFlowCheck.getUid() + ""});
        return list;
    }

    public List<StockFlowCheckDeliveryItem> queryItems(String condition, String[] args) {
        List<StockFlowCheckDeliveryItem> checkDeliveryItemList = new LinkedList<>();

        // A null projection returns all columns in createTable order: 0 id, 1 uid, 2 deliveryUid,
        // 3 productUid, 4 productName, 5 productUnitUid, 6 productUnitName, 7 checkQuantity, 8
        // imagePath, 9 allocationPlanUid; the getters below depend on that order.
        Cursor cursor = database.query(tableName, null,
                condition, args, null, null, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    long deliveryUid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    String productName = cursor.getString(4);
                    long productUnitUid = cursor.getLong(5);
                    String productUnitName = cursor.getString(6);
                    // checkQuantity is read as a string and parsed, matching the formatted text
                    // written by toContentValues.
                    BigDecimal checkQuantity = NumberUtil2.parseDecimal(cursor.getString(7));
                    String imagePath = cursor.getString(8);
                    long allocationPlanUid = cursor.getLong(9);

                    StockFlowCheckDeliveryItem checkDeliveryItem = new StockFlowCheckDeliveryItem();
                    checkDeliveryItem.setUid(uid);
                    checkDeliveryItem.setDeliveryUid(deliveryUid);
                    checkDeliveryItem.setProductUid(productUid);
                    checkDeliveryItem.setProductName(productName);
                    checkDeliveryItem.setProductUnitUid(productUnitUid);
                    checkDeliveryItem.setProductUnitName(productUnitName);
                    checkDeliveryItem.setCheckQuantity(checkQuantity);
                    checkDeliveryItem.setImagePath(imagePath);
                    checkDeliveryItem.setAllocationPlanUid(allocationPlanUid);
                    checkDeliveryItemList.add(checkDeliveryItem);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return checkDeliveryItemList;
    }
}
