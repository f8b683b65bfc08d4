/*
 * Creates the promotionproductredemption table, which holds add-on purchase rules (required total,
 * redemption price, product-and-count text), and an index on their promotion rule uid. Unlike the
 * other base-class DAOs here, the constructor sets only tableName, and createTable assigns the
 * database handle.
 */
package app.db;

/**
 * 加价购规则表
 *
 */
public class PromotionProductRedemptionDao extends BaseDao {

    private static PromotionProductRedemptionDao instance;

    private PromotionProductRedemptionDao() {
        tableName = "promotionproductredemption";
    }

    public static synchronized PromotionProductRedemptionDao getInstance() {
        if (instance == null) {
            instance = new PromotionProductRedemptionDao();
        }

        return instance;
    }

    /**
     * 创建表及其索引
     */
    @Override
    public boolean createTable() {
        // Must come before createPromotionRuleIndex, which uses this same field.
        database = DatabaseProvider.getDatabase();

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS promotionproductredemption (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid INTEGER,");
        sb.append("promotionRuleUid INTEGER,");
        sb.append("requireTotalAmount DECIMAL(10,5),");
        sb.append("redemptionPrice DECIMAL(10,5),");
        sb.append("redemptionProductsAndCount TEXT,");
        sb.append("userId TEXT,");
        // UNIQUE(uid) allows one redemption rule per uid.
        sb.append("UNIQUE(uid)");
        sb.append(");");

        // 表
        database.execSQL(sb.toString());

        // Runs after the table exists, since an index needs its table.
        createPromotionRuleIndex();

        return false;
    }

    /**
     * Speeds up lookups by promotionRuleUid; IF NOT EXISTS makes repeat calls harmless.
     */
    public void createPromotionRuleIndex() {
        database.execSQL("CREATE INDEX IF NOT EXISTS promotionproductredemption_promotionRuleUid ON promotionproductredemption (promotionRuleUid);");
    }
}
