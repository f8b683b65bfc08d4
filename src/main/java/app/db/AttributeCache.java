/*
 * Keeps the store's customer attributes in one SQLite table and reads them back as attribute
 * objects in the order they were inserted. There is one lazily made instance. It is not a BaseDao,
 * so each call asks DatabaseProvider for the handle that is current at that moment. createTable
 * has to run before query.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncUserCustomerAttribute;

import java.util.ArrayList;

/**
 * The customer attributes the store defines (key and shown name, whether required), as the cloud
 * sync stores them; a sale keeps one of its own (SellingManager.attributeCache).
 */
public class AttributeCache {
    private static final String TABLE = "userCustomerAttribute";
    private static AttributeCache instance;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized AttributeCache getInstance() {
        if (instance == null) {
            instance = new AttributeCache();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(attributeKey) allows each key at most once, and IF NOT EXISTS makes repeated
        // calls harmless.
        DatabaseProvider.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS userCustomerAttribute (id INTEGER PRIMARY KEY AUTOINCREMENT,attributeKey TEXT,attributeValue TEXT,isRequire INTEGER,UNIQUE(attributeKey));");
        return true;
    }

    public ArrayList<SyncUserCustomerAttribute> query(String selection, String[] selectionArgs) {
        ArrayList<SyncUserCustomerAttribute> attributes = new ArrayList<>();
        // The column order fixes the indexes read below (0 key, 1 shown value, 2 isRequire). A
        // null selection returns every row, sorted by id.
        Cursor cursor = DatabaseProvider.getDatabase().query(TABLE, new String[]{"attributeKey", "attributeValue", "isRequire"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            attributes.add(new SyncUserCustomerAttribute(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return attributes;
    }
}
