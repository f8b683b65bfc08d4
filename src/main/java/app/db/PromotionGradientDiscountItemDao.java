/*
 * Sets up the promotiongradientdiscountitem table and an index on promotiongradientdiscountUid
 * through a lazily built singleton that holds a handle from DatabaseProvider. createTable calls
 * createIndex only after creating the table, because the index needs the table to exist.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PromotionGradientDiscountItemDao {
    private static PromotionGradientDiscountItemDao instance;
    private SQLiteDatabase database;

    private PromotionGradientDiscountItemDao() {
        database = DatabaseProvider.getDatabase();
    }

    public synchronized static PromotionGradientDiscountItemDao getInstance() {
        if (instance == null) {
            instance = new PromotionGradientDiscountItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // uid, the parent promotion uid and requireQuantity are NOT NULL, while discount,
        // deductAmount and specialAmount default to NULL, so each of those may be left empty.
        String sql = "CREATE TABLE IF NOT EXISTS promotiongradientdiscountitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER NOT NULL,userId INT(10),promotiongradientdiscountUid INTEGER NOT NULL,requireQuantity DECIMAL(10,2) NOT NULL,discount DECIMAL(10,5) DEFAULT NULL,deductAmount DECIMAL(10,2) DEFAULT NULL,specialAmount DECIMAL(10,2) DEFAULT NULL,overRequireQuantity TINYINT(2) DEFAULT 0,UNIQUE(uid));";
        database.execSQL(sql);

        createIndex();

        return true;
    }

    /**
     * Uses the handle currently stored, and IF NOT EXISTS lets this run again without error.
     */
    public void createIndex() {
        String sql = "CREATE INDEX IF NOT EXISTS promotiongradientdiscountitem_promotiongradientdiscountUid ON promotiongradientdiscountitem (promotiongradientdiscountUid);";
        database.execSQL(sql);
    }
}
