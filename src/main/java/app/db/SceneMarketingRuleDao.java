/*
 * Creates the SceneMarketingRule table and an index on its start and end datetimes through a
 * lazily built singleton. The singleton holds a handle from DatabaseProvider that createTable
 * fetches again before use.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SceneMarketingRuleDao {
    private SQLiteDatabase database;
    private static SceneMarketingRuleDao instance;

    public synchronized static SceneMarketingRuleDao getInstance() {
        if (instance == null) {
            instance = new SceneMarketingRuleDao();
        }

        return instance;
    }

    private SceneMarketingRuleDao() {
        database = DatabaseProvider.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // The rule window, creation time, marketing type, requireValue and enable flag are NOT
        // NULL. limitDay, cronExpression, excludeDateTime and the NotAllow flags may be NULL.
        // UNIQUE(uid) keeps one row per rule uid.
        String sql = "CREATE TABLE IF NOT EXISTS SceneMarketingRule (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10),`uid` BIGINT(19) NOT NULL,`marketingType` TINYINT(4) NOT NULL,`requireValue` DECIMAL(10,2) NOT NULL,`limitDay` INT(10) NULL DEFAULT NULL,`startDatetime` DATETIME NOT NULL,`endDatetime` DATETIME NOT NULL,`cronExpression` VARCHAR(200) NULL DEFAULT NULL,`excludeDateTime` VARCHAR(500) NULL DEFAULT NULL,`doubleReward` TINYINT(4) NULL DEFAULT NULL,`createDateTime` DATETIME NOT NULL,`enable` TINYINT(4) NOT NULL,`isIncludeAll` INT(2) DEFAULT NULL,`couponNotAllow` INT(2) DEFAULT NULL,`payMethodCode` VARCHAR(128) NULL DEFAULT NULL,`promotionNotAllow` INT(2) DEFAULT NULL,`customerDiscountNotAllow` INT(2) DEFAULT NULL,`manualDiscountNotAllow` INT(2) DEFAULT NULL,`entireDiscountNotAllow` INT(2) DEFAULT NULL,UNIQUE(uid));";

        database.execSQL(sql);

        createIndex();

        return true;
    }

    public void createIndex() {
        // The composite index leads with startDatetime, so it can serve filters on the start alone
        // or on both bounds.
        String sql = "CREATE INDEX IF NOT EXISTS SceneMarketingRule_startDatetime_endDatetime ON SceneMarketingRule (startDatetime, endDatetime);";
        database.execSQL(sql);
    }
}
