package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncCate;

import java.util.ArrayList;

/**
 * A product's till settings (table cate, which ProductDao joins): the receipt and label printers
 * its lines print on, whether it sells through its own stock (sellState 1), and whether it is
 * weighed or counted.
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
        database.execSQL("CREATE TABLE IF NOT EXISTS cate (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,"
                + "printerUids TEXT,labelPrinterUids TEXT,sellState INTEGER,isWeighing INTEGER,isCounting INTEGER,UNIQUE(productUid));");
        return true;
    }

    public ArrayList<SyncCate> queryCates(String selection, String[] selectionArgs) {
        ArrayList<SyncCate> cates = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"productUid", "printerUids", "labelPrinterUids"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncCate cate = new SyncCate();
            cate.setProductUid(cursor.getLong(0));
            cate.setPrinterUids(cursor.getString(1));
            cate.setLabelPrinterUids(cursor.getString(2));
            cates.add(cate);
        }
        cursor.close();
        return cates;
    }

    public ArrayList<SyncCate> query(String selection, String[] selectionArgs) {
        return queryCates(selection, selectionArgs);
    }
}
