/*
 * Creates the wholesaleShoppingCartRecord table for wholesale cart lines, with shown sell price,
 * manual discount and its type, quantity, remarks, batch id and mode. Beyond the singleton, the
 * class offers only table creation.
 */
package app.db;

import app.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleCartRecordCache {

    private SQLiteDatabase database;

    private static WholesaleCartRecordCache instance;

    private WholesaleCartRecordCache() {
        database = DatabaseProvider.getDatabase();
    }
    public static synchronized WholesaleCartRecordCache getInstance() {
        if (instance == null) {
            instance = new WholesaleCartRecordCache();
        }
        return instance;
    }
    /**
     * IF NOT EXISTS lets this run on every start without error.
     */
    public boolean createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS wholesaleShoppingCartRecord (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(",productUid INTEGER");
        sb.append(",showSellPrice decimal(10,5)");
        sb.append(",manualDiscount decimal(10,5)");
        sb.append(",manualDiacountType INTEGER");
        sb.append(",qty decimal(10,5)");
        sb.append(",remarks TEXT");
        sb.append(",batchId INTEGER");
        sb.append(",mode INTEGER");
        sb.append(",UNIQUE(id)");
        sb.append(");");
        // The handle is fetched again, and the generated SQL is logged before it runs.
        database = DatabaseProvider.getDatabase();
        AppLog.i("xxx--->sql====" + sb.toString());
        database.execSQL(sb.toString());
        return true;
    }

}
