/*
 * Keeps member settings in table customerManagement and reads each row into a
 * SyncCustomerManagement holding its default category uid. createTable must run first, because it
 * sets the database field that query uses.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerManagement;

import java.util.ArrayList;

/**
 * The store's member settings, as the cloud sync stores them: the category a member added at the
 * till gets by default.
 */
public class ManagementCache extends BaseDao {
    private static ManagementCache instance;

    public static synchronized ManagementCache getInstance() {
        if (instance == null) {
            instance = new ManagementCache();
        }
        return instance;
    }

    private ManagementCache() {
        tableName = "customerManagement";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // No unique key, so several rows can exist; query returns all that match, ordered by id.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerManagement (id INTEGER PRIMARY KEY AUTOINCREMENT,defaultCategoryUidForClient INTEGER);");
        return true;
    }

    public ArrayList<SyncCustomerManagement> query(String selection, String[] selectionArgs) {
        ArrayList<SyncCustomerManagement> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"defaultCategoryUidForClient"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            // A NULL column is passed on as null instead of 0, because getLong would read NULL as
            // 0.
            list.add(new SyncCustomerManagement(cursor.isNull(0) ? null : cursor.getLong(0)));
        }
        cursor.close();
        return list;
    }
}
