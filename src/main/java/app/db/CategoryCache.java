/*
 * Caches customer categories in one table. saveAll swaps the whole set inside a single
 * transaction, and query returns the uid and name of matching rows in insertion order. The
 * discount is stored as plain decimal text, and enable is written as 1 on every save.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomercategory;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.ArrayList;

/**
 * The customer (member) categories last fetched from the cloud; the price labels print one price
 * per enabled category.
 */
public class CategoryCache extends BaseDao {
    private static CategoryCache instance;

    public static synchronized CategoryCache getInstance() {
        if (instance == null) {
            instance = new CategoryCache();
        }
        return instance;
    }

    private CategoryCache() {
        tableName = "customercategory";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) keeps at most one row per category uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS customercategory (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,discount TEXT,enable INTEGER,UNIQUE(uid));");
        return true;
    }

    /**
     * The fetched categories replace the stored ones; each is stored enabled.
     */
    public synchronized void saveAll(SdkCustomerCategory[] categories) {
        // Delete and inserts share one transaction, so readers never see a half-filled table. If
        // anything throws, endTransaction runs without setTransactionSuccessful and the old rows
        // come back. An empty array leaves the table empty.
        database.beginTransaction();
        try {
            database.delete(tableName, null, null);
            for (SdkCustomerCategory category : categories) {
                ContentValues values = new ContentValues();
                values.put("uid", category.getUid());
                values.put("name", category.getName());
                // toPlainString avoids exponent notation, so a discount of 1E+1 is stored as "10".
                // A null discount is stored as NULL.
                values.put("discount", category.getDiscount() == null ? null : category.getDiscount().toPlainString());
                values.put("enable", 1);
                database.insert(tableName, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public ArrayList<SyncCustomercategory> query(String selection, String[] selectionArgs) {
        ArrayList<SyncCustomercategory> categories = new ArrayList<>();
        // Only uid and name are loaded; discount and enable stay in the table.
        Cursor cursor = database.query(tableName, new String[]{"uid", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncCustomercategory category = new SyncCustomercategory();
            category.setUid(cursor.getLong(0));
            category.setName(cursor.getString(1));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

}
