/*
 * Defines the StockTakingProductBatchItem table for per-batch stock-taking rows. The singleton's
 * constructor sets the table name and a database handle, and createTable fetches the handle again
 * and creates the table.
 */
package app.db;

public class StockTakingProductBatchItemDao extends BaseDao {
    private static StockTakingProductBatchItemDao instance;

    public static synchronized StockTakingProductBatchItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingProductBatchItemDao();
        }
        return instance;
    }

    private StockTakingProductBatchItemDao() {
        tableName = "StockTakingProductBatchItem";
        database = DatabaseProvider.getDatabase();
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // The three-column UNIQUE allows one row per product, batch number and operateType.
        // Because SQLite treats NULLs as distinct, rows with a NULL operateType never conflict
        // with each other.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +
                "`stockTakingId` BIGINT(19) NOT NULL," +
                "`stockTakingItemId` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productBatchNo` varchar(32) NOT NULL," +
                "`oldStock` decimal(11,3) NOT NULL," +
                "`newStock` decimal(11,3) NOT NULL," +
                "`takingStock` decimal(11,3) DEFAULT NULL," +
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +
                "`operateType` int(5) DEFAULT NULL," +
                "UNIQUE(productUid, productBatchNo, operateType)" +
                ");";

        database.execSQL(sql);
        return true;
    }
}
