/*
 * Keeps price schedule rows in the productpriceschedule table. sumProductNum totals productNum
 * over the rows that match a selection. markAllExecuted sets status, which starts at 0, to 1 on
 * every row.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductPriceScheduleTable {
    private static ProductPriceScheduleTable instance;
    /**
     * The handle is taken when the object is built and fetched again in createTable.
     */
    private SQLiteDatabase database = DatabaseProvider.getDatabase();

    public static ProductPriceScheduleTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleTable();
        }
        return instance;
    }

    private ProductPriceScheduleTable() {
    }

    public boolean createTable() {
        this.database = DatabaseProvider.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS productpriceschedule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,cashierUid INTEGER,executionTime TEXT,productNum INTEGER,storeNum INTEGER,state INTEGER,createdDatetime TEXT,remark TEXT,status INTEGER default 0,UNIQUE(uid));");
        return true;
    }

    /**
     * Adds productNum over all matching rows, so rows with 3 and 5 return 8. A null cursor or no
     * matches returns 0.
     */
    public int sumProductNum(String selection, String[] selectionArgs) {
        Cursor query = this.database.query("productpriceschedule", null, selection, selectionArgs, null, null, null);
        int i = 0;
        if (query != null) {
            if (query.moveToFirst()) {
                int total = 0;
                while (!query.isAfterLast()) {
                    total += query.getInt(query.getColumnIndex("productNum"));
                    query.moveToNext();
                }
                i = total;
            }
            query.close();
        }
        return i;
    }

    public void markAllExecuted() {
        // Has no WHERE clause, so it updates every row, including ones already at status 1.
        this.database.execSQL("update productpriceschedule set status=1");
    }
}
