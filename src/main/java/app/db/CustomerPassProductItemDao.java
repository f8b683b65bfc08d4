/*
 * Keeps pass-product items with their buyAvailableTimes and availableTimes counts in the
 * customerPassProductItem table on a WCDB database. The singleton's constructor takes the database
 * handle, and createTable fetches it again before creating the table. insertAll writes whole lists
 * as batched INSERT OR REPLACE statements, and query turns rows back into
 * SyncCustomerPassProductItem objects through readItem. updateAvailableTimes changes one count by
 * uid. deleteAll empties the table, while dropTable removes it and creates it again.
 */
package app.db;

import android.content.ContentValues;

import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.util.CollectionUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CustomerPassProductItemDao {

    private static CustomerPassProductItemDao instance;
    private SQLiteDatabase database;

    public static synchronized CustomerPassProductItemDao getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductItemDao();
        }
        return instance;
    }

    private CustomerPassProductItemDao() {
        database = DatabaseProvider.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS customerPassProductItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`passProductUid` BIGINT(19) NOT NULL," +
                "`customerPassProductUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`buyAvailableTimes` INT(10) DEFAULT NULL," +
                "`availableTimes` INT(10) DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /** Deletes every stored pass product item (the member's items are stored again as a whole). */
    public void deleteAll() {
        database.delete("customerPassProductItem", null, null);
    }

    public void updateAvailableTimes(long uid, int availableTime) {
        ContentValues values = new ContentValues();
        values.put("availableTimes", availableTime);

        // Only availableTimes changes; a uid that is not stored updates no rows and raises no
        // error.
        database.update("customerPassProductItem", values, "uid=?", new String[]{uid + ""});
    }

    public SyncCustomerPassProductItem readItem(Cursor cursor) {
        // userId is read at column 1 without incrementing, and each later read pre-increments,
        // which gives uid at 2 through availableTimes at 7; id at 0 is skipped. Both counts may be
        // NULL in the table, so isNull maps them to a null Integer instead of 0.
        int col = 1;
        int userId = cursor.getInt(col);
        long uid = cursor.getLong(++col);
        long passProductUid = cursor.getLong(++col);
        long customerPassProductUid = cursor.getLong(++col);
        long productUid = cursor.getLong(++col);
        Integer buyAvailableTimes = cursor.isNull(++col) ? null : cursor.getInt(col);
        Integer availableTimes = cursor.isNull(++col) ? null : cursor.getInt(col);

        SyncCustomerPassProductItem item = new SyncCustomerPassProductItem();
        item.setUserId(userId);
        item.setUid(uid);
        item.setPassProductUid(passProductUid);
        item.setCustomerPassProductUid(customerPassProductUid);
        item.setProductUid(productUid);
        item.setBuyAvailableTimes(buyAvailableTimes);
        item.setAvailableTimes(availableTimes);

        return item;
    }

    public synchronized void insertAll(List<SyncCustomerPassProductItem> syncCustomerPassProductItems) {
        // When CollectionUtil.isEmpty reports no items, the method returns before any SQL is
        // built.
        if (CollectionUtil.isEmpty(syncCustomerPassProductItems)) {
            return;
        }

        StringBuilder sql = new StringBuilder(256);
        // OR REPLACE lets an item whose uid is already stored replace that row instead of failing
        // the UNIQUE(uid) constraint.
        sql.append("INSERT OR REPLACE INTO ");
        sql.append("customerPassProductItem");
        sql.append("(userId, uid, passProductUid, customerPassProductUid, productUid, buyAvailableTimes, availableTimes)");
        sql.append(" VALUES ");

        // Each item adds one "(...)," tuple, with its values written into the SQL text rather than
        // bound as arguments.
        StringBuilder paramSb = new StringBuilder(1024);
        for (int i = 0; i < syncCustomerPassProductItems.size(); i++) {
            SyncCustomerPassProductItem syncCustomerPassProductItem = syncCustomerPassProductItems.get(i);
            paramSb.append('(');
            paramSb.append(syncCustomerPassProductItem.getUserId());
            paramSb.append(',');
            paramSb.append(syncCustomerPassProductItem.getUid());
            paramSb.append(',');
            paramSb.append(syncCustomerPassProductItem.getPassProductUid());
            paramSb.append(',');
            paramSb.append(syncCustomerPassProductItem.getCustomerPassProductUid());
            paramSb.append(',');
            paramSb.append(syncCustomerPassProductItem.getProductUid());
            paramSb.append(',');
            paramSb.append(syncCustomerPassProductItem.getBuyAvailableTimes());
            paramSb.append(',');
            paramSb.append(syncCustomerPassProductItem.getAvailableTimes());
            paramSb.append(')');
            paramSb.append(',');

            // Every 200 tuples, the trailing comma is dropped, the statement runs and the buffer
            // is cleared, which keeps each statement bounded. For 450 items, 200 rows run at
            // i=199, 200 more at i=399, and the last 50 run in the check after the loop.
            if ((i + 1) % 200 == 0) {
                paramSb.deleteCharAt(paramSb.length() - 1);
                database.execSQL(sql.toString() + paramSb.toString());
                paramSb.delete(0, paramSb.length());
            }
        }

        // Runs the remainder; when the count is an exact multiple of 200, the buffer is already
        // empty and nothing more runs.
        if (paramSb.length() > 0) {
            paramSb.deleteCharAt(paramSb.length() - 1);
            database.execSQL(sql.toString() + paramSb.toString());
        }
    }

    public void dropTable() {
        // Drops the table and then calls createTable, so the result is an empty table with the
        // current schema and a freshly fetched database handle.
        String sql = "DROP TABLE IF EXISTS customerPassProductItem";
        database.execSQL(sql);

        createTable();
    }

    public List<SyncCustomerPassProductItem> query(String selection, String[] selectionArgs) {
        List<SyncCustomerPassProductItem> results = new ArrayList<>(10);

        Cursor cursor = database.query("customerPassProductItem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    results.add(readItem(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return results;
    }
}
