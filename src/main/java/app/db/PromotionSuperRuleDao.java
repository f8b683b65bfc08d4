/*
 * Creates the promotionsuperrule table, which allows one row per uid. promotionType and
 * superPromotionType hold the CALC_* strings named in the column notes. No rows are read or
 * written here.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 叠加关系子表
 */
public class PromotionSuperRuleDao {
    private static PromotionSuperRuleDao instance;
    private SQLiteDatabase db;

    private PromotionSuperRuleDao() {
        db = DatabaseProvider.getDatabase();
    }

    /**
     * Lazily built on first call without a lock, unlike the other DAOs here, which lock or
     * synchronize creation.
     */
    public static PromotionSuperRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionSuperRuleDao();
        }

        return instance;
    }


    public boolean createTable() {
        // Refreshes the handle so the table is created on the current database; IF NOT EXISTS
        // makes repeated calls harmless.
        db = DatabaseProvider.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS promotionsuperrule" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "promotionType VARCHAR(200)," +//叠加规则CALC_SUM(合共计算优惠),CALC_BEST_SINGLE(只取单个最优优惠),CALC_BEST_SUM(取最优值方案的值)
                "promotionRuleUserId INTEGER," +
                "promotionRuleUid INTEGER," +
                "superPromotionType VARCHAR(200),"+//与叠加规则复用，只是用来标识，叠加哪些类型的活动（CALC_SUM，CALC_BEST_SINGLE，CALC_BEST_SUM）
                "levelType INTEGER," +//优惠等级
                "superType INTEGER," +//叠加类型
                "includeAll INTEGER," +//是否包含全部
                "UNIQUE(uid)" +
                ");");

        return true;
    }
}
