/*
 * Stores shopping card product selection rules in a local table and reads them back. queryRules
 * attaches each rule's items from ProductSelectionRuleCache, keyed by the rule's uid. createTable
 * also creates a shoppingcardrule table, and both tables are unique on uid together with userId.
 */
package app.db;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ShoppingCardRuleCache {

    private SQLiteDatabase database;

    private static ShoppingCardRuleCache instance;

    private ShoppingCardRuleCache() {
        database = DatabaseProvider.getDatabase();
    }

    /**
     * Lazily created singleton shared by all callers.
     */
    public static synchronized ShoppingCardRuleCache getInstance() {
        if (instance == null) {
            instance = new ShoppingCardRuleCache();
        }
        return instance;
    }

    public boolean createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS shoppingcardproductselectionrule (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(",uid INTEGER");

        sb.append(",userId INTEGER");
        sb.append(",shoppingCardRuleUid INTEGER");

        //数据此商品选择规则中的商品数据为全部选中
        sb.append(",isIncludeAll SMALLINT(2)");

        // The same uid may appear once per userId.
        sb.append(",UNIQUE(uid, userId)");
        sb.append(");");
        // The handle is fetched again before either table is created.
        database = DatabaseProvider.getDatabase();
        database.execSQL(sb.toString());
        // the store's shopping card rules these selection rules belong to (the pay screen counts them)
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardrule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,UNIQUE(uid, userId));");
        return true;
    }

    public ArrayList<SdkShoppingCardProductSelectionRule> queryRules(String searchKeywords, String[] values) {
        ArrayList<SdkShoppingCardProductSelectionRule> result = new ArrayList<SdkShoppingCardProductSelectionRule>();
        // searchKeywords is a raw where clause with ? placeholders, and null returns every rule.
        Cursor c = database.query("shoppingcardproductselectionrule", null, searchKeywords, values,
                null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (c.isAfterLast() == false) {
                    // Columns are read by position in createTable's order: 0 is id, then uid,
                    // userId, shoppingCardRuleUid and isIncludeAll.
                    long uid = c.getLong(1);
                    int userId = c.getInt(2);
                    long shoppingCardRuleUid = c.getLong(3);

                    int isInclueAll = c.getInt(4);

                    SdkShoppingCardProductSelectionRule item = new SdkShoppingCardProductSelectionRule();
                    item.setUid(uid);
                    item.setUserId(userId);
                    item.setShoppingCardRuleUid(shoppingCardRuleUid);
                    item.setIsIncludeAll(isInclueAll);
                    // One extra query per rule loads the items whose productSelectionRuleUid
                    // equals this rule's uid.
                    item.setItems(ProductSelectionRuleCache.getInstance().queryItems("productSelectionRuleUid=?", new String[]{uid + ""}));

                    result.add(item);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return result;
    }

}
