/*
 * Reads the brand-level and store-level number rules from one table. Both getters go through
 * findRule, which takes the earliest row carrying the wanted brandRule flag and copies six of its
 * columns into a rule object. It returns null when no row has that flag.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;

/**
 * Number rules (start/end number, prefixes) for the brand and for this store; brandRule is 1 on
 * the brand's rule and 0 on the store's.
 */
public class BrandNoRuleTable extends BaseDao {
    private static BrandNoRuleTable instance;

    public static synchronized BrandNoRuleTable getInstance() {
        if (instance == null) {
            instance = new BrandNoRuleTable();
        }
        return instance;
    }

    /**
     * The BaseDao constructor has already taken the database handle; this only names the table.
     */
    private BrandNoRuleTable() {
        tableName = "userBrandNoRule";
    }

    @Override
    public boolean createTable() {
        // Takes the handle again so the table is created on the database that is current when it
        // opens.
        database = DatabaseProvider.getDatabase();
        // uid is unique but brandRule is not, so several rows may share a flag; findRule therefore
        // limits its read to one row.
        database.execSQL("CREATE TABLE IF NOT EXISTS userBrandNoRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,brandRule INTEGER,startBrandNo TEXT,endBrandNo TEXT,prefix TEXT,posPrefix TEXT,prefixType INTEGER,prefixStatus INTEGER,UNIQUE(uid));");
        return true;
    }

    public SyncUserBrandNoRule getBrandRule() {
        return findRule("1");
    }

    public SyncUserBrandNoRule getStoreRule() {
        return findRule("0");
    }

    private SyncUserBrandNoRule findRule(String brandRule) {
        SyncUserBrandNoRule rule = null;
        // Ordered by id with limit "1", so the oldest matching row wins. Indexes 0 to 5 below
        // follow this column list.
        Cursor cursor = database.query(tableName, new String[]{"startBrandNo", "endBrandNo", "prefix", "posPrefix", "prefixType", "prefixStatus"},
                "brandRule=?", new String[]{brandRule}, null, null, "id", "1");
        if (cursor.moveToFirst()) {
            rule = new SyncUserBrandNoRule();
            rule.setStartBrandNo(cursor.getString(0));
            rule.setEndBrandNo(cursor.getString(1));
            rule.setPrefix(cursor.getString(2));
            rule.setPosPrefix(cursor.getString(3));
            rule.setPrefixType(cursor.getInt(4));
            rule.setPrefixStatus(cursor.getInt(5));
        }
        cursor.close();
        // Null when no row has the flag, so callers must check the result before using it.
        return rule;
    }
}
