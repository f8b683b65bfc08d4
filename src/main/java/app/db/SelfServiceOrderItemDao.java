/*
 * Stores self-service order lines in the selfServiceOrderItem table on a WCDB database, covering
 * product, quantity, package fields, discounts, totals and an optional sell price. The singleton
 * gets a database handle when it is built. createTable replaces that handle, creates the table,
 * adds sellPrice to a table that lacks it and indexes orderNo. insert writes one
 * SyncSelfServiceOrderItem under the id it carries, and delete removes by id. query reads rows
 * back by column position and finds sellPrice by name.
 */
package app.db;

import android.content.ContentValues;

import cn.leapad.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.util.NumberUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SelfServiceOrderItemDao {
    private static SelfServiceOrderItemDao instance;

    public static SelfServiceOrderItemDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderItemDao();
        }
        return instance;
    }

    private SelfServiceOrderItemDao() {
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // id is a plain INTEGER PRIMARY KEY, so the caller's id is used as given and a second row
        // with the same id is rejected.
        String sql = "CREATE TABLE IF NOT EXISTS selfServiceOrderItem(" + "id INTEGER PRIMARY KEY," + "orderNo TEXT," + "productUid INTEGER," + "productName TEXT," + "productQuantity decimal(10,5)," + "comment TEXT," + "unit VARCHAR(32)," + "packageNo INTEGER," + "packageUid INTEGER," + "packageCount decimal(10,5)," + "packageGroupUid INTEGER," + "discountTypes TEXT," + "discountPrice decimal(10,5)," + "extData TEXT," + "totalAmount decimal(10,5)," + "sellPrice decimal(10,5));";
        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so the
        // addColumnIfNotExists call that follows is what gives such a table the sellPrice column.
        database.execSQL(sql);

        // 添加sellPrice字段
        DatabaseProvider.addColumnIfNotExists("selfServiceOrderItem", "sellPrice", "decimal(10,5)", "NULL");

        // Indexes orderNo so that selections on an order number need not scan the whole table.
        database.execSQL("CREATE INDEX IF NOT EXISTS `selfServiceOrderItem_orderNoIdx` ON `selfServiceOrderItem` (`orderNo`);");

        return true;
    }

    /**
     * Set when the instance is built, before the constructor body runs; createTable assigns it
     * again.
     */
    private SQLiteDatabase database = DatabaseProvider.getDatabase();

    public synchronized int delete(SyncSelfServiceOrderItem item) {
        // Returns the number of rows removed, which is 0 when no row has this id.
        return database.delete("selfServiceOrderItem", "id=?", new String[]{item.getId() + ""});
    }

    public long insert(SyncSelfServiceOrderItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("orderNo", item.getOrderNo());
        values.put("productUid", item.getProductUid());
        values.put("productName", item.getProductName());
        // Decimal fields are stored as text from NumberUtil.toPlainString, and query parses them
        // back with NumberUtil.parseDecimal.
        values.put("productQuantity", NumberUtil.toPlainString(item.getProductQuantity()));
        values.put("comment", item.getComment());
        values.put("unit", item.getUnit());
        values.put("packageNo", item.getPackageNo());
        values.put("packageUid", item.getPackageUid());
        values.put("packageCount", NumberUtil.toPlainString(item.getPackageCount()));
        values.put("packageGroupUid", item.getPackageGroupUid());
        values.put("discountTypes", item.getDiscountTypes());
        values.put("discountPrice", NumberUtil.toPlainString(item.getDiscountPrice()));
        values.put("extData", item.getExtData());
        values.put("totalAmount", NumberUtil.toPlainString(item.getTotalAmount()));

        // A missing sell price is written explicitly as SQL NULL rather than being passed through
        // toPlainString.
        if (item.getSellPrice() != null) {
            values.put("sellPrice", NumberUtil.toPlainString(item.getSellPrice()));
        } else {
            values.putNull("sellPrice");
        }

        // Returns the result of database.insert, the new row id, which here equals the given id
        // because id is the INTEGER PRIMARY KEY.
        return database.insert("selfServiceOrderItem", null, values);
    }

    public ArrayList<SyncSelfServiceOrderItem> query(String selection, String[] selectionArgs) {
        ArrayList<SyncSelfServiceOrderItem> results = new ArrayList<>();

        Cursor cursor = database.query("selfServiceOrderItem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns 0 to 14 are read by position and assume the createTable order, id
                    // through totalAmount. sellPrice, the last column, is found by name and left
                    // null if the cursor lacks it.
                    int id = cursor.getInt(0);
                    String orderNo = cursor.getString(1);
                    long productUid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    BigDecimal productQuantity = NumberUtil.parseDecimal(cursor.getString(4));
                    String comment = cursor.getString(5);
                    String unit = cursor.getString(6);
                    long packageNo = cursor.getLong(7);
                    long packageUid = cursor.getLong(8);
                    BigDecimal packageCount = NumberUtil.parseDecimal(cursor.getString(9));
                    long packageGroupUid = cursor.getLong(10);
                    String discountTypes = cursor.getString(11);
                    BigDecimal discountPrice = NumberUtil.parseDecimal(cursor.getString(12));
                    String extData = cursor.getString(13);
                    BigDecimal totalAmount = NumberUtil.parseDecimal(cursor.getString(14));

                    int sellPriceIndex = cursor.getColumnIndex("sellPrice");
                    BigDecimal sellPrice = sellPriceIndex >= 0
                            ? NumberUtil.parseDecimal(cursor.getString(sellPriceIndex)) : null;

                    SyncSelfServiceOrderItem item = new SyncSelfServiceOrderItem();
                    item.setId(id);
                    item.setOrderNo(orderNo);
                    item.setProductUid(productUid);
                    item.setProductName(productName);
                    item.setProductQuantity(productQuantity);
                    item.setComment(comment);
                    item.setUnit(unit);
                    item.setPackageNo(packageNo);
                    item.setPackageUid(packageUid);
                    item.setPackageCount(packageCount);
                    item.setPackageGroupUid(packageGroupUid);
                    item.setDiscountTypes(discountTypes);
                    item.setDiscountPrice(discountPrice);
                    item.setExtData(extData);
                    item.setTotalAmount(totalAmount);
                    item.setSellPrice(sellPrice);
                    results.add(item);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return results;
    }
}
