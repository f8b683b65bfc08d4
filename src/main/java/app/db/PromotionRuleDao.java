/*
 * Reads promotion rules from promotionRule, where each uid is unique, into SdkPromotionRule
 * objects in id order. Each rule is constructed from its uid and then given its useType and name.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkPromotionRule;

import java.util.ArrayList;

/**
 * The store's promotion rules as the cloud sync stores them; useType 1 marks a rule that is
 * used through a coupon.
 */
public class PromotionRuleDao extends BaseDao {
    private static PromotionRuleDao instance;

    public static synchronized PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }
        return instance;
    }

    private PromotionRuleDao() {
        tableName = "promotionRule";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) keeps one row per rule, whatever its name or useType.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,enable INTEGER,useType INTEGER,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkPromotionRule> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionRule> rules = new ArrayList<>();
        // The enable column is stored but not read into the rule. A caller that wants only some
        // rules by enable has to put that condition in selection.
        Cursor cursor = database.query(tableName, new String[]{"uid", "useType", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionRule rule = new SdkPromotionRule(cursor.getLong(0));
            rule.setUseType(cursor.getInt(1));
            rule.setName(cursor.getString(2));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }
}
