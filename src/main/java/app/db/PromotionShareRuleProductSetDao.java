/*
 * Creates the promotionShareRuleProductSet table, in which each row links a named set to a share
 * rule uid; only table creation is defined here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 促销设置
 */
public class PromotionShareRuleProductSetDao {
    private SQLiteDatabase db;

    private static PromotionShareRuleProductSetDao instance;

    public static synchronized PromotionShareRuleProductSetDao getInstance() {
        if (instance == null) {
            instance = new PromotionShareRuleProductSetDao();
        }
        return instance;
    }

    private PromotionShareRuleProductSetDao() {
        db = DatabaseProvider.getDatabase();
    }

    /**
     * Refreshes the handle from DatabaseProvider first. IF NOT EXISTS makes repeat calls harmless,
     * and UNIQUE(uid) rejects a second row with the same uid.
     */
    public boolean createTable() {
        db = DatabaseProvider.getDatabase();

        StringBuilder cs = new StringBuilder("CREATE TABLE IF NOT EXISTS promotionShareRuleProductSet (id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid INTEGER,")
                .append("userId INTEGER,")
                .append("name VARCHAR(128),")
                .append("shareRuleUid INTEGER,")
                .append("createdDatetime TEXT,")
                .append("UNIQUE(uid)")
                .append(");");

        db.execSQL(cs.toString());

        return true;
    }
}
