/*
 * Reads product categories, alone or together with their options. The plain query returns
 * categories only. The option queries LEFT JOIN categoryOption, so a category without an option
 * row still appears, with NULL in the option columns. Every read sorts by categoryOrder and then
 * id. readCategory builds a category from five consecutive columns, so both column lists must
 * start with uid, parentUid, name, enable and categoryOrder, in that order. The public getters
 * only build selections for parent, top-level or child lookups, which queryOptions then runs.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Product categories (a tree by parentUid) and their display options (categoryOption, joined by
 * sdkCategoryUid), the tables ProductDao joins as category and categoryOption.
 */
public class CategoryDao2 {
    private static CategoryDao2 instance;

    public static synchronized CategoryDao2 getInstance() {
        if (instance == null) {
            instance = new CategoryDao2();
        }
        return instance;
    }

    private CategoryDao2() {
    }

    public boolean createTable() {
        // Both tables are created together, and IF NOT EXISTS makes repeated calls harmless.
        DatabaseProvider.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS category (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,parentUid INTEGER,name TEXT,enable INTEGER,categoryOrder INTEGER,UNIQUE(uid));");
        // UNIQUE(sdkCategoryUid) allows at most one option row per category, so the join in
        // queryOptions yields at most one row per category.
        DatabaseProvider.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS categoryOption (id INTEGER PRIMARY KEY AUTOINCREMENT,sdkCategoryUid INTEGER,hideFromClient INTEGER,hideFromEShop INTEGER,categoryOrder INTEGER,showName TEXT,UNIQUE(sdkCategoryUid));");
        return true;
    }

    public List<SdkCategory> query(String selection, String[] selectionArgs) {
        List<SdkCategory> categories = new ArrayList<>();
        // Categories with equal categoryOrder fall back to id order.
        Cursor cursor = DatabaseProvider.getDatabase().query("category", new String[]{"uid", "parentUid", "name", "enable", "categoryOrder"},
                selection, selectionArgs, null, null, "categoryOrder, id");
        while (cursor.moveToNext()) {
            categories.add(readCategory(cursor, 0));
        }
        cursor.close();
        return categories;
    }

    public List<SdkCategory> queryByUids(List<Long> uids) {
        // Builds one placeholder per uid: [5, 9] gives "uid IN (?,?)" with args {"5","9"}. An
        // empty list gives "uid IN ()", which SQLite accepts and matches no row.
        StringBuilder marks = new StringBuilder();
        String[] args = new String[uids.size()];
        for (int i = 0; i < args.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(uids.get(i));
        }
        return query("uid IN (" + marks + ")", args);
    }

    /**
     * The categories directly under parentUid with their options; enabledOnly keeps those with
     * enable=1, withHidden also keeps those hidden from the client.
     */
    public List<SdkCategoryOption> querySubCategories(long parentUid, boolean enabledOnly, boolean withHidden) {
        // The hide filter keeps a category only when hideFromClient is NULL (no option row) or 0.
        String selection = "category.parentUid=?"
                + (enabledOnly ? " AND category.enable=1" : "")
                + (withHidden ? "" : " AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0)");
        return queryOptions(selection, new String[]{String.valueOf(parentUid)});
    }

    /** The top categories (no parent) with their options, filtered as in querySubCategories. */
    public List<SdkCategoryOption> queryCategoryOptions(boolean enabledOnly, boolean withHidden) {
        // Both a NULL parentUid and 0 count as top level, and nothing is bound, so the args are
        // null.
        String selection = "(category.parentUid IS NULL OR category.parentUid=0)"
                + (enabledOnly ? " AND category.enable=1" : "")
                + (withHidden ? "" : " AND (categoryOption.hideFromClient IS NULL OR categoryOption.hideFromClient=0)");
        return queryOptions(selection, null);
    }

    /** The categories a category fast key opens: those under the key's category, filtered as above. */
    public List<SdkCategoryOption> queryCategoryOptionsByFastKey(boolean enabledOnly, boolean withHidden, long fastKeyCategoryUid) {
        // The fast key's category simply serves as the parent, with the same filters as
        // querySubCategories.
        return querySubCategories(fastKeyCategoryUid, enabledOnly, withHidden);
    }

    public List<SdkCategoryOption> listChildren(long parentUid) {
        // Applies neither an enable filter nor a hide filter, so every child is returned.
        return queryOptions("category.parentUid=?", new String[]{String.valueOf(parentUid)});
    }

    /** The option of the category above uid, or null at the top. */
    public SdkCategoryOption getParentOption(long uid) {
        // The subquery looks up uid's parentUid. If uid is missing or its parent is NULL, the
        // comparison matches nothing and null results. A parentUid of 0 returns null unless some
        // category has uid 0.
        List<SdkCategoryOption> options = queryOptions(
                "category.uid=(SELECT parentUid FROM category WHERE uid=?)", new String[]{String.valueOf(uid)});
        // uid is unique, so the list holds at most one option.
        return options.isEmpty() ? null : options.get(0);
    }

    private List<SdkCategoryOption> queryOptions(String selection, String[] selectionArgs) {
        List<SdkCategoryOption> options = new ArrayList<>();
        // Columns 0 to 4 feed readCategory, column 5 is hideFromClient and column 6 is showName.
        Cursor cursor = DatabaseProvider.getDatabase().query("category LEFT JOIN categoryOption ON category.uid=categoryOption.sdkCategoryUid",
                new String[]{"category.uid", "category.parentUid", "category.name", "category.enable", "category.categoryOrder",
                        "categoryOption.hideFromClient", "categoryOption.showName"},
                selection, selectionArgs, null, null, "category.categoryOrder, category.id");
        while (cursor.moveToNext()) {
            SdkCategory category = readCategory(cursor, 0);
            SdkCategoryOption option = new SdkCategoryOption();
            option.setSdkCategory(category);
            option.setCategoryUid(category.getUid());
            option.setCategoryOrder(category.getCategoryOrder());
            // Only a present value of 1 counts as hidden. A missing option row reads as not
            // hidden.
            option.setHideFromClient(!cursor.isNull(5) && cursor.getInt(5) == 1);
            option.setShowName(cursor.getString(6));
            // The display name falls back to the category name when showName is NULL; for example,
            // a category without an option row shows its own name. setShowName above keeps the raw
            // value, which may be null.
            option.seteShopDisplayName(cursor.isNull(6) ? category.getName() : cursor.getString(6));
            options.add(option);
        }
        cursor.close();
        return options;
    }

    private static SdkCategory readCategory(Cursor cursor, int from) {
        // from is the cursor index of uid. name sits at from+2 and parentUid at from+1, matching
        // the column lists of both queries.
        SdkCategory category = new SdkCategory(cursor.getLong(from), cursor.getString(from + 2));
        category.setParentUid(cursor.getLong(from + 1));
        category.setEnable(cursor.getInt(from + 3));
        category.setCategoryOrder(cursor.getInt(from + 4));
        return category;
    }
}
