/*
 * Holds only the schema of the promotionShareRuleProduct table: the singleton creates it with at
 * most one row per uid, and nothing here reads or writes rows.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionShareRuleProductDao {
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private static PromotionShareRuleProductDao instance;

    private PromotionShareRuleProductDao() {
    }

    public static synchronized PromotionShareRuleProductDao getInstance() {

        if (instance == null) {
            instance = new PromotionShareRuleProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Each call binds the handle again, and IF NOT EXISTS leaves an existing table and its
        // rows untouched.
        database = DatabaseProvider.getDatabase();

        String createTableSql = "CREATE TABLE IF NOT EXISTS promotionShareRuleProduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "shareRuleUid INTEGER," +
                "shareRuleProductSetUid INTEGER," +
                "promotionType VARCHAR(128)," +
                "promotionRuleUserId INTEGER," +
                "promotionRuleUid INTEGER," +
                "sameTypeShare INT(4)," +
                "createdDatetime TEXT," +
                "UNIQUE(uid));";
        database.execSQL(createTableSql);

        return true;
    }
}
