/*
 * Reads member tags from customerTag, one row per uid, into SyncCustomerTag objects built from
 * uid, userId and name, in id order.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCustomerTag;

import java.util.ArrayList;

/**
 * The member tags the store defines, as the cloud sync stores them; a new member can be given
 * some of them.
 */
public class TagCache extends BaseDao {
    private static TagCache instance;

    public static synchronized TagCache getInstance() {
        if (instance == null) {
            instance = new TagCache();
        }
        return instance;
    }

    private TagCache() {
        tableName = "customerTag";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) keeps one row per member tag.
        database.execSQL("CREATE TABLE IF NOT EXISTS customerTag (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncCustomerTag> query(String selection, String[] selectionArgs) {
        ArrayList<SyncCustomerTag> tags = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "userId", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            // The constructor takes uid, userId and name in that order, matching the column order
            // of the projection above.
            tags.add(new SyncCustomerTag(cursor.getLong(0), cursor.getInt(1), cursor.getString(2)));
        }
        cursor.close();
        return tags;
    }
}
