package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the quick-cash category (table fastProduct), by product uid in their order.
 */
public class FastProductDao extends BaseDao {
    private static FastProductDao instance;

    public static synchronized FastProductDao getInstance() {
        if (instance == null) {
            instance = new FastProductDao();
        }
        return instance;
    }

    private FastProductDao() {
        tableName = "fastProduct";
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS fastProduct (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,"
                + "sortOrder INTEGER,UNIQUE(productUid));");
        return true;
    }

    /** Puts the product at the end of the quick-cash products (once). */
    public void add(long productUid) {
        database.execSQL("INSERT OR IGNORE INTO fastProduct (productUid, sortOrder) "
                + "SELECT ?, IFNULL(MAX(sortOrder), 0) + 1 FROM fastProduct", new Object[]{productUid});
    }

    /** The product uids of the quick-cash products that match the selection. */
    public List<Long> queryList(String selection, String[] selectionArgs) {
        List<Long> productUids = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"productUid"}, selection, selectionArgs, null, null, "sortOrder, id");
        while (cursor.moveToNext()) {
            productUids.add(cursor.getLong(0));
        }
        cursor.close();
        return productUids;
    }
}
