/*
 * Defines the tempSummaryStockTaking table through a singleton whose database handle, set when the
 * instance is built, is fetched again in createTable before the table is created.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempSummaryStockTakingDao {
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private static TempSummaryStockTakingDao instance;

    private TempSummaryStockTakingDao() {
    }

    public static synchronized TempSummaryStockTakingDao getInstance() {
        if (instance == null) {
            instance = new TempSummaryStockTakingDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // _id is the autoincrement key, which leaves id as an ordinary column. UNIQUE(productUid)
        // allows one row per product across all stockTakingId values.
        String sql = "CREATE TABLE IF NOT EXISTS tempSummaryStockTaking (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id INTEGER," + "userId INTEGER," + "stockTakingId INTEGER," + "productUid BIGINT(19)," + "oldStock decimal(10,5)," + "newStock decimal(10,5)," + "buyPrice decimal(10,5)," + "sellPrice decimal(10,5)," + "losePrice decimal(10,5)," + "takingStock decimal(10,5)," + "takingStockUnitUid BIGINT(19)," + "UNIQUE(productUid)" + ");";
        database.execSQL(sql);
        return true;
    }
}
