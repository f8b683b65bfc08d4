/*
 * Persists orders awaiting allocation in the needAllocationOrder table and keeps their item rows,
 * handled through NeedAllocationOrderItemDao in needAllocationOrderItem, in step by
 * orderSourceKey. insert writes each item first, copying the order's route id and route sort
 * number into it, and then writes the order row. query rebuilds each order from its row and loads
 * its items with a second query on the same key. The delete methods remove both tables' rows for a
 * key, and setOrderStatus writes one status to every item and then to the order. The SQLite handle
 * comes from DatabaseProvider when the singleton is built and again on each createTable call.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.util.CollectionUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

public class NeedAllocationOrderDao {
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static NeedAllocationOrderDao instance;
    /**
     * Handle used by every statement. createTable replaces it, so calls made after that use the
     * provider's current database.
     */
    private SQLiteDatabase database;

    public static synchronized NeedAllocationOrderDao getInstance() {
        if (instance == null) {
            instance = new NeedAllocationOrderDao();
        }

        return instance;
    }

    private NeedAllocationOrderDao() {
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Creates the table if it is absent and always returns true. It first fetches the handle again
     * so the table is made on the provider's current database.
     */
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuilder.append("needAllocationOrder");
        sqlBuilder.append(" (");
        // query reads columns by position, so the column order here must match the indexes used
        // there. id is index 0 and is skipped, orderSourceType is 1, and so on up to
        // assignCashierUid at 22. Adding a column anywhere but the end shifts every later index.
        sqlBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sqlBuilder.append("orderSourceType TEXT,");
        sqlBuilder.append("orderSourceKey TEXT,");
        sqlBuilder.append("orderNumber TEXT,");
        sqlBuilder.append("createdDatetime TEXT,");
        sqlBuilder.append("customerName TEXT,");
        sqlBuilder.append("customerNumber TEXT,");
        sqlBuilder.append("customerTel TEXT,");
        sqlBuilder.append("remark TEXT,");
        sqlBuilder.append("deliveryRouteId INTEGER,");
        sqlBuilder.append("deliveryRouteStoreSortNumber INTEGER,");
        sqlBuilder.append("status INTEGER,");
        sqlBuilder.append("originalAllocationPlanUid INTEGER,");
        sqlBuilder.append("targetStoreId INTEGER,");
        sqlBuilder.append("allocationPlanOrderSourceType INTEGER,");
        sqlBuilder.append("specifiedArriveTime VARCHAR,");
        sqlBuilder.append("specifiedDeliveryTime VARCHAR,");
        sqlBuilder.append("businessType INTEGER,");
        sqlBuilder.append("customGroupRuleUid INTEGER,");
        sqlBuilder.append("apiErrorMsg TEXT,");
        sqlBuilder.append("productRequestTemplateName TEXT,");
        sqlBuilder.append("productRequestOrderNumber TEXT,");
        sqlBuilder.append("assignCashierUid INTEGER,");
        // Allows at most one row per orderSourceKey. update and the delete methods match on this
        // column, and an insert whose key is already stored violates this constraint.
        sqlBuilder.append("UNIQUE(orderSourceKey)");
        sqlBuilder.append(");");

        String createSql = sqlBuilder.toString();
        database.execSQL(createSql);

        return true;
    }


    /**
     * Removes the order row and its items by the order's key, and does nothing for a null order.
     * The string concatenation turns a null key into the text "null", so only rows holding that
     * literal text would match.
     */
    public synchronized void deleteByOrder(NeedAllocationOrder order) {
        if (order != null) {
            String orderSourceKey = order.getOrderSourceKey();
            database.delete("needAllocationOrder", "orderSourceKey=?", new String[]{orderSourceKey + ""});
            database.delete("needAllocationOrderItem", "orderSourceKey=?", new String[]{orderSourceKey + ""});
        }
    }

    /**
     * @param orderSourceKey {删除单个订单}
     */
    public synchronized void deleteByOrderSourceKey(String orderSourceKey) {
        // Unlike deleteByOrder, this ignores a null or empty key instead of sending it to the
        // delete.
        if (!TextUtils.isEmpty(orderSourceKey)) {
            AppLog.i("del_orderSourceKey:" + orderSourceKey);
            database.delete("needAllocationOrder", "orderSourceKey=?", new String[]{orderSourceKey + ""});
            database.delete("needAllocationOrderItem", "orderSourceKey=?", new String[]{orderSourceKey + ""});
        }
    }

    /**
     * Maps every column except the autoincrement id. update and insert both use it, so a column
     * added to createTable also needs a put here and a read in query.
     */
    private ContentValues toContentValues(NeedAllocationOrder datas) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("orderSourceType", datas.getOrderSourceType());
        contentValues.put("orderSourceKey", datas.getOrderSourceKey());
        contentValues.put("orderNumber", datas.getOrderNumber());
        contentValues.put("createdDatetime", datas.getCreatedDatetime());
        contentValues.put("customerName", datas.getCustomerName());
        contentValues.put("customerNumber", datas.getCustomerNumber());
        contentValues.put("customerTel", datas.getCustomerTel());
        contentValues.put("remark", datas.getRemark());
        contentValues.put("deliveryRouteId", datas.getDeliveryRouteId());
        contentValues.put("deliveryRouteStoreSortNumber", datas.getDeliveryRouteStoreSortNumber());
        contentValues.put("status", datas.getStatus());
        contentValues.put("originalAllocationPlanUid", datas.getOriginalAllocationPlanUid());
        contentValues.put("targetStoreId", datas.getTargetStoreId());
        contentValues.put("allocationPlanOrderSourceType", datas.getAllocationPlanOrderSourceType());
        contentValues.put("specifiedArriveTime", datas.getSpecifiedArriveTime());
        contentValues.put("specifiedDeliveryTime", datas.getSpecifiedDeliveryTime());
        contentValues.put("businessType", datas.getBusinessType());
        contentValues.put("customGroupRuleUid", datas.getCustomGroupRuleUid());
        contentValues.put("apiErrorMsg", datas.getApiErrorMsg());
        contentValues.put("productRequestTemplateName", datas.getProductRequestTemplateName());
        contentValues.put("productRequestOrderNumber", datas.getProductRequestOrderNumber());
        contentValues.put("assignCashierUid", datas.getAssignCashierUid());
        return contentValues;
    }


    /**
     * Overwrites every stored column of the row whose orderSourceKey equals the order's key. Items
     * are not touched, and no row is added when none matches.
     */
    public synchronized void update(NeedAllocationOrder datas) {
        ContentValues contentValues = toContentValues(datas);
        database.update("needAllocationOrder", contentValues, "orderSourceKey=?", new String[]{datas.getOrderSourceKey()});
    }

    /**
     * Finds the order an item belongs to by matching both its source type and its source key.
     * Returns the first match, or null when there is none; the UNIQUE key allows at most one.
     */
    public NeedAllocationOrder getByItem(NeedAllocationOrderItem datas) {
        ArrayList<NeedAllocationOrder> allocationOrderList = query("orderSourceType=? and orderSourceKey=?",
                new String[]{datas.getOrderSourceType(), datas.getOrderSourceKey()});
        if (CollectionUtil.isNotEmpty(allocationOrderList)) {
            NeedAllocationOrder needAllocationOrder = allocationOrderList.get(0);
            return needAllocationOrder;
        }

        return null;
    }

    /**
     * The numeric key is bound as its decimal text and compared with the TEXT column. For example,
     * 1024 becomes "1024", so it matches only keys stored in exactly that form.
     */
    public NeedAllocationOrder getByOrderSourceKey(long orderSourceKey) {
        ArrayList<NeedAllocationOrder> allocationOrderList = query("orderSourceKey=?", new String[]{orderSourceKey + ""});
        if (CollectionUtil.isNotEmpty(allocationOrderList)) {
            NeedAllocationOrder needAllocationOrder = allocationOrderList.get(0);
            return needAllocationOrder;
        }

        return null;
    }

    /**
     * Runs the full query, which also loads every matching order's items, only to test whether any
     * order carries this customer number.
     */
    public boolean existsByCustomerNumber(String customerNumber) {
        List<NeedAllocationOrder> allocationOrderList = query("customerNumber=?", new String[]{customerNumber});
        return allocationOrderList.size() > 0;
    }


    /**
     * Writes the items before the order row. An order whose item list is null or empty writes
     * nothing at all, neither items nor an order row.
     */
    public synchronized void insert(NeedAllocationOrder datas) {
        NeedAllocationOrderItemDao needAllocationOrderItemDao = NeedAllocationOrderItemDao.getInstance();
        List<NeedAllocationOrderItem> items = datas.getItems();
        if (CollectionUtil.isNotEmpty(items)) {
            for (NeedAllocationOrderItem item : items) {
                // Each item takes the order's route id and route sort number, replacing whatever
                // it held, so items and order agree.
                item.setDeliveryRouteId(datas.getDeliveryRouteId());
                item.setDeliveryRouteStoreSortNumber(datas.getDeliveryRouteStoreSortNumber());
                // Only status 3 is copied down to the items, the same value markFinished sets. Any
                // other order status leaves each item's own status unchanged.
                if (datas.getStatus() == 3) {
                    item.setStatus(datas.getStatus());
                }
                needAllocationOrderItemDao.insertItem(item);
            }

            ContentValues contentValues = toContentValues(datas);
            database.insert("needAllocationOrder", null, contentValues);
        }

    }

    /**
     * Returns a new list, which is empty when nothing matches or the cursor is null. selection and
     * values are passed to the database as a where clause and its bound arguments, for example
     * ("customerNumber=?", {"C01"}).
     */
    public ArrayList<NeedAllocationOrder> query(String selection, String[] values) {
        ArrayList<NeedAllocationOrder> list = new ArrayList<>();

        String tbname = "needAllocationOrder";
        Cursor cursor = database.query(tbname, null, selection, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Fetched once per call and reused for every row's item lookup.
                NeedAllocationOrderItemDao needAllocationOrderItemDao = NeedAllocationOrderItemDao.getInstance();

                while (!cursor.isAfterLast()) {
                    NeedAllocationOrder needAllocationOrder = new NeedAllocationOrder();
                    // Indexes follow createTable's column order; index 0 is the id and is never
                    // read.
                    String orderSourceType = cursor.getString(1);
                    needAllocationOrder.setOrderSourceType(orderSourceType);
                    String orderSourceKey = cursor.getString(2);
                    needAllocationOrder.setOrderSourceKey(orderSourceKey);
                    String orderNumber = cursor.getString(3);
                    needAllocationOrder.setOrderNumber(orderNumber);
                    String createdDatetime = cursor.getString(4);
                    needAllocationOrder.setCreatedDatetime(createdDatetime);
                    String customerName = cursor.getString(5);
                    needAllocationOrder.setCustomerName(customerName);
                    String customerNumber = cursor.getString(6);
                    needAllocationOrder.setCustomerNumber(customerNumber);
                    String customerTel = cursor.getString(7);
                    needAllocationOrder.setCustomerTel(customerTel);
                    String remark = cursor.getString(8);
                    needAllocationOrder.setRemark(remark);
                    Integer deliveryRouteId = cursor.getInt(9);
                    needAllocationOrder.setDeliveryRouteId(deliveryRouteId);
                    Integer deliveryRouteStoreSortNumber = cursor.getInt(10);
                    needAllocationOrder.setDeliveryRouteStoreSortNumber(deliveryRouteStoreSortNumber);
                    Integer status = cursor.getInt(11);
                    needAllocationOrder.setStatus(status);
                    long originalAllocationPlanUid = cursor.getLong(12);
                    needAllocationOrder.setOriginalAllocationPlanUid(originalAllocationPlanUid);
                    long targetStoreId = cursor.getLong(13);
                    needAllocationOrder.setTargetStoreId(targetStoreId);
                    Integer allocationPlanOrderSourceType = cursor.getInt(14);
                    needAllocationOrder.setAllocationPlanOrderSourceType(allocationPlanOrderSourceType);
                    String specifiedArriveTime = cursor.getString(15);
                    needAllocationOrder.setSpecifiedArriveTime(specifiedArriveTime);
                    String specifiedDeliveryTime = cursor.getString(16);
                    needAllocationOrder.setSpecifiedDeliveryTime(specifiedDeliveryTime);
                    // Runs one item query per order row, keyed by the orderSourceKey read above,
                    // while this table's cursor is still open.
                    List<NeedAllocationOrderItem> needAllocationOrderItemList = needAllocationOrderItemDao.queryItems("orderSourceKey = ?", new String[]{orderSourceKey});
                    needAllocationOrder.setItems(needAllocationOrderItemList);

                    Integer businessType = cursor.getInt(17);
                    needAllocationOrder.setBusinessType(businessType);
                    long customGroupRuleUid = cursor.getLong(18);
                    needAllocationOrder.setCustomGroupRuleUid(customGroupRuleUid);
                    String apiErrorMsg = cursor.getString(19);
                    needAllocationOrder.setApiErrorMsg(apiErrorMsg);
                    String requestTemplateName = cursor.getString(20);
                    needAllocationOrder.setProductRequestTemplateName(requestTemplateName);
                    String productRequestOrderNumber = cursor.getString(21);
                    needAllocationOrder.setProductRequestOrderNumber(productRequestOrderNumber);
                    long assignCashierUid = cursor.getLong(22);
                    needAllocationOrder.setAssignCashierUid(assignCashierUid);


                    list.add(needAllocationOrder);

                    cursor.moveToNext();
                }
            }
            // Closed after the loop, so the cursor is released whether or not any row was read.
            cursor.close();
        }

        return list;
    }

    /**
     * 删除表后重新建表
     */
    public void dropTable() {
        // Only the order table is dropped and rebuilt empty; rows in needAllocationOrderItem stay.
        database.execSQL("DROP TABLE IF EXISTS needAllocationOrder");
        createTable();
    }

    /**
     * Loads the order together with its items, then sets status 3 on both through setOrderStatus.
     * An unknown key does nothing.
     */
    public void markFinished(String orderSourceKey) {
        List<NeedAllocationOrder> needAllocationOrders = query("orderSourceKey=?", new String[]{orderSourceKey});
        if (CollectionUtil.isNotEmpty(needAllocationOrders)) {
            NeedAllocationOrder needAllocationOrder = needAllocationOrders.get(0);
            setOrderStatus(needAllocationOrder, 3);
        }
    }


    /**
     * Updates the items one by one before the order row, each through its own updateItem call with
     * no surrounding transaction. The order's item list must not be null, because the loop walks
     * it directly.
     */
    public void setOrderStatus(NeedAllocationOrder datas, int status) {
        List<NeedAllocationOrderItem> items = datas.getItems();
        for (NeedAllocationOrderItem item : items) {
            item.setStatus(status);
            NeedAllocationOrderItemDao.getInstance().updateItem(item);
        }

        datas.setStatus(status);
        // getInstance returns this same object, so this is the synchronized update that other
        // callers also use.
        NeedAllocationOrderDao.getInstance().update(datas);
    }
}
