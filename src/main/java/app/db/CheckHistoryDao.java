/*
 * Creates the checkHistory table, where UNIQUE(categoryUid) keeps at most one row per category,
 * and deletes a category's row by that uid.
 */
package app.db;

import cn.valririo.www.mo.SdkProductCheckHistory;

public class CheckHistoryDao extends BaseDao {
    private static CheckHistoryDao instance;

    private CheckHistoryDao() {
        tableName = "checkHistory";
    }

    public static synchronized CheckHistoryDao getInstance() {

        if (instance == null) {
            instance = new CheckHistoryDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        String createTableSql = "CREATE TABLE IF NOT EXISTS checkHistory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "categoryUid INTEGER," +
                "datetime TEXT," +
                "state INTEGER," +
                "UNIQUE(categoryUid));";
        database.execSQL(createTableSql);

        return true;
    }

    public synchronized void deleteByCategoryUid(SdkProductCheckHistory sdkProductCheckHistory) {
        // The argument must be non-null, and only its category uid is used to match the row.
        database.delete(tableName, "categoryUid=?", new String[]{"" + sdkProductCheckHistory.getCategoryUid()});
    }
}
