/*
 * Reads combo groups from promotionComboGroup into SdkPromotionComboGroup objects, turning the
 * stored price text into decimals. queryComboGroups builds the category filter that it then passes
 * to queryList. With no category it returns everything. Otherwise it builds an IN list of the
 * category and, when admitSub is set, its child categories.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The combo (套餐) promotions: each combo group belongs to a promotion rule and a combo category,
 * with its name, price and picture (table promotionComboGroup).
 */
public class PromotionComboGroupDao extends BaseDao {
    private static PromotionComboGroupDao instance;

    public static synchronized PromotionComboGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboGroupDao();
        }
        return instance;
    }

    private PromotionComboGroupDao() {
        tableName = "promotionComboGroup";
    }

    @Override
    public boolean createTable() {
        // comboPrice is declared DECIMAL while comboPriceMax is TEXT. queryList reads both back as
        // strings and converts them.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionComboGroup (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,"
                + "promotionRuleUid INTEGER,promotionComboCategoryUid INTEGER,comboName TEXT,comboPrice DECIMAL(10,5),"
                + "comboPriceMax TEXT,defaultImagePath TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkPromotionComboGroup> queryList(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionComboGroup> groups = new ArrayList<>();
        // The projection order fixes the cursor indexes used below: 0 is uid, 1 comboName, 2
        // comboPrice, 3 comboPriceMax, 4 defaultImagePath.
        Cursor cursor = database.query(tableName, new String[]{"uid", "comboName", "comboPrice", "comboPriceMax", "defaultImagePath"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionComboGroup group = new SdkPromotionComboGroup();
            group.setUid(cursor.getLong(0));
            group.setComboName(cursor.getString(1));
            // comboPrice goes through parseDecimal. comboPriceMax goes through toDecimalOrDefault
            // with null as the fallback value, so the group's max can be null.
            group.setComboPrice(NumberUtil2.parseDecimal(cursor.getString(2)));
            group.setComboPriceMax(NumberUtil2.toDecimalOrDefault(cursor.getString(3), null));
            group.setDefaultImagePath(cursor.getString(4));
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    /**
     * The combo groups of a combo category, and of its child categories too when admitSub is
     * set; every combo group when no category is given.
     */
    public List<SdkPromotionComboGroup> queryComboGroups(boolean admitSub, Long promotionCategoryUid, List<Long> childCategoryUids) {
        // A null category skips filtering entirely, even when admitSub is true or child uids are
        // given.
        if (promotionCategoryUid == null) {
            return queryList(null, null);
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(promotionCategoryUid));
        // The parent always takes the first placeholder. For parent 7 with children [8, 9] and
        // admitSub true, the clause is IN (?,?,?) with args 7, 8, 9. With admitSub false it is
        // just IN (?) with 7.
        StringBuilder marks = new StringBuilder("?");
        if (admitSub && childCategoryUids != null) {
            for (Long childUid : childCategoryUids) {
                marks.append(",?");
                args.add(String.valueOf(childUid));
            }
        }
        return queryList("promotionComboCategoryUid IN (" + marks + ")", args.toArray(new String[0]));
    }
}
