package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCate;

import java.util.ArrayList;

/**
 * The products of each category as the cloud sync stores them, one row a product: the category's
 * kitchen (receipt) printers and label printers, whether the product is on sale there, and
 * whether it is weighed or counted. The product queries join this table as cate.
 */
public class CategoryDao extends BaseDao {
    private static CategoryDao instance;

    public static synchronized CategoryDao getInstance() {
        if (instance == null) {
            instance = new CategoryDao();
        }
        return instance;
    }

    private CategoryDao() {
        tableName = "cate";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS cate (id INTEGER PRIMARY KEY AUTOINCREMENT,categoryUid INTEGER,productUid INTEGER,printerUids TEXT,labelPrinterUids TEXT,sellState INTEGER DEFAULT '1',isWeighing INTEGER DEFAULT 0,isCounting INTEGER DEFAULT 0,UNIQUE(categoryUid,productUid));");
        database.execSQL("CREATE INDEX IF NOT EXISTS `cateProductUidIdx` ON `cate` (`productUid`);");
        return true;
    }

    /** The number of rows that match the selection. */
    public long count(String selection, String[] selectionArgs) {
        return DatabaseProvider.count(tableName, selection, selectionArgs);
    }

    public ArrayList<SyncCate> query(String selection, String[] selectionArgs) {
        return queryLimit(selection, selectionArgs, null);
    }

    /** The first limit rows (all when limit is null) that match, in the order they were written. */
    public ArrayList<SyncCate> queryLimit(String selection, String[] selectionArgs, String limit) {
        ArrayList<SyncCate> cates = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"productUid", "printerUids", "labelPrinterUids"},
                selection, selectionArgs, null, null, "id", limit);
        while (cursor.moveToNext()) {
            cates.add(new SyncCate(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return cates;
    }

}
