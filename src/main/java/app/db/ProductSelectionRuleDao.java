/*
 * Creates the productselectionrule table, one row per uid, and indexes its useType and
 * isIncludeAll columns; nothing here reads or writes rows.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 选品规则主表
 */
public class ProductSelectionRuleDao {
    private static ProductSelectionRuleDao instance;
    private SQLiteDatabase db;

    private ProductSelectionRuleDao() {
        db = DatabaseProvider.getDatabase();
    }

    public synchronized static ProductSelectionRuleDao getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleDao();
        }
        return instance;
    }

    /**
     * Runs on the db field; both statements need the table to exist, which createTable ensures by
     * calling this after its CREATE TABLE.
     */
    public void createIndexes() {
        db.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleUseTypeIdx ON productselectionrule (useType);");
        db.execSQL("CREATE INDEX IF NOT EXISTS productSelectionIsIncludeAllIdx ON productselectionrule (isIncludeAll);");
    }

    public boolean createTable() {
        // Re-fetched so the table and indexes are built on the current DatabaseProvider handle.
        db = DatabaseProvider.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS productselectionrule" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "useType INT(4) NOT NULL," +
                "isIncludeAll INT(2) NOT NULL," +
                "UNIQUE(uid)" +
                ");");

        createIndexes();

        return true;
    }
}
