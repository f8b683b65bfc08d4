/*
 * Creates the chainstorereceivesheet table and counts its rows through a lazily built singleton
 * that holds a database handle from DatabaseProvider. createTable fetches that handle again before
 * running its statement, and count afterwards queries through whatever handle is then stored.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChainStoreReceiveSheetDao {
    private SQLiteDatabase database;
    private static ChainStoreReceiveSheetDao instance;

    /**
     * Synchronized so two threads cannot both see null and build two instances, which keeps all
     * callers on one shared handle.
     */
    public synchronized static ChainStoreReceiveSheetDao getInstance() {
        if (instance == null) {
            instance = new ChainStoreReceiveSheetDao();
        }
        return instance;
    }

    private ChainStoreReceiveSheetDao() {
        database = DatabaseProvider.getDatabase();
    }

    public boolean createTable() {
        // Re-reads the handle instead of keeping the one fetched at construction, and count uses
        // whichever handle this stores.
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) rejects a second row with the same uid, and IF NOT EXISTS leaves an existing
        // table and its rows untouched on repeat calls.
        String sql = "CREATE TABLE IF NOT EXISTS chainstorereceivesheet (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,supplierUserId INTEGER,orderNumber VARCHAR(64)," +
                "supplierProductOrderNO VARCHAR(64),supplierProductRequestId INTEGER,supplierStockFlowId INTEGER,supplierRemarks VARCHAR(64)," +
                "productRequestSplitUserId INTEGER,productRequestSplitUid INTEGER,productRequestOrderNO VARCHAR(64)," +
                "receiveUserId INTEGER,inStockFlowId INTEGER,outStockFlowId INTEGER,status INTEGER,confirmDatetime TEXT,createDatetime TEXT,sysUpdatedDatetime TEXT,UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    public int count(String selection, String[] args) {
        // Only the id column is fetched because only the row count is used; a null selection
        // counts every row.
        Cursor cursor = database.query("chainstorereceivesheet", new String[]{"id"}, selection, args, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();

            cursor.close();

            return count;
        } else {
            // A null cursor is reported as zero rows.
            return 0;
        }
    }
}
