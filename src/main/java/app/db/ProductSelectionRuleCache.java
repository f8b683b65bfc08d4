/*
 * Holds the items of product-selection rules in the productselectionruleitem table, each tied to
 * its rule by productSelectionRuleUid and naming a product or a category. queryItems returns the
 * matching items in id order.
 */
package app.db;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;

import cn.valririo.www.vo.SdkProductSelectionRuleItem;

/**
 * The entries of the product-selection rules (productselectionrule, ProductSelectionRuleDao): each
 * names a product or a category that its rule selects.
 */
public class ProductSelectionRuleCache extends BaseDao {
    private static ProductSelectionRuleCache instance;

    public static synchronized ProductSelectionRuleCache getInstance() {
        if (instance == null) {
            instance = new ProductSelectionRuleCache();
        }
        return instance;
    }

    private ProductSelectionRuleCache() {
        tableName = "productselectionruleitem";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // productUid and categoryUid may be NULL, so an item can fill only the one it names; uid
        // and the rule uid are required.
        database.execSQL("CREATE TABLE IF NOT EXISTS productselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,productSelectionRuleUid BIGINT(19) NOT NULL,productUid BIGINT(19),categoryUid BIGINT(19),UNIQUE(uid));");
        // The index serves queries for the items of a single rule, such as a selection of
        // "productSelectionRuleUid=?".
        database.execSQL("CREATE INDEX IF NOT EXISTS productSelectionRuleItemRuleIdx ON productselectionruleitem (productSelectionRuleUid);");
        return true;
    }

    public ArrayList<SdkProductSelectionRuleItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<SdkProductSelectionRuleItem> items = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "productSelectionRuleUid", "productUid", "categoryUid"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            // The constructor arguments follow the column order above: uid, rule uid, product uid,
            // category uid.
            items.add(new SdkProductSelectionRuleItem(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)));
        }
        // The cursor is closed only after every row is read.
        cursor.close();
        return items;
    }
}
