/*
 * Stores serial numbers of products in the productsn table, with their product and state. query
 * maps rows to SyncProductSN, and findBySn uses it for a single exact-text lookup.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductSN;

import java.util.ArrayList;
import java.util.List;

/**
 * The serial numbers of serial-number products, each with its product and state (in stock or
 * sold).
 */
public class ProductSnDao extends BaseDao {
    private static ProductSnDao instance;

    public static synchronized ProductSnDao getInstance() {
        if (instance == null) {
            instance = new ProductSnDao();
        }
        return instance;
    }

    private ProductSnDao() {
        tableName = "productsn";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) keeps one row per serial-number uid; the sn text itself has no uniqueness
        // constraint.
        database.execSQL("CREATE TABLE IF NOT EXISTS productsn (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,productUid INTEGER,sn TEXT,state INTEGER,UNIQUE(uid));");
        // The index on sn backs the exact match that findBySn runs.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productSnIdx` ON `productsn` (`sn`);");
        return true;
    }

    public List<SyncProductSN> query(String selection, String[] selectionArgs) {
        List<SyncProductSN> sns = new ArrayList<>();
        // Only productUid and sn are read, so the entries returned carry no state or uid.
        Cursor cursor = database.query(tableName, new String[]{"productUid", "sn"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncProductSN productSn = new SyncProductSN();
            productSn.setProductUid(cursor.getLong(0));
            productSn.setSn(cursor.getString(1));
            sns.add(productSn);
        }
        cursor.close();
        return sns;
    }

    /** The serial number entry of this text, or null. */
    public SyncProductSN findBySn(String sn) {
        // The match is exact text; when several rows share the number, the one with the lowest id
        // is returned, and with none the result is null.
        List<SyncProductSN> sns = query("sn=?", new String[]{sn});
        return sns.isEmpty() ? null : sns.get(0);
    }
}
