/*
 * Creates the productstockpositionrecord table, which holds each distinct stock position as text,
 * using the table name and database handle inherited from the base class.
 */
package app.db;

/**
 * 商品库存位置记录表
 *
 */
public class ProductStockPositionRecordDao extends BaseDao {

    private static ProductStockPositionRecordDao instance;

    private ProductStockPositionRecordDao() {
        tableName = "productstockpositionrecord";
        database = DatabaseProvider.getDatabase();
    }

    public static synchronized ProductStockPositionRecordDao getInstance() {
        if (instance == null) {
            instance = new ProductStockPositionRecordDao();
        }

        return instance;
    }

    /**
     * 创建数据库表
     */
    @Override
    public boolean createTable() {
        // Refreshes the handle before running the statement. The method returns false after the
        // statement runs.
        database = DatabaseProvider.getDatabase();

        // UNIQUE(stockPosition) allows each position string at most once.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "stockPosition TEXT," +
                "UNIQUE(stockPosition)" +
                ");";

        database.execSQL(sql);
        return false;
    }
}
