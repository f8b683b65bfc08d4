/*
 * Reads suppliers from supplier, where each uid is unique, into SdkSupplier objects holding uid
 * and name. getSupplier narrows query to one uid and returns the first match.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkSupplier;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppliers of the products, by uid.
 */
public class SupplierDao extends BaseDao {
    private static SupplierDao instance;

    public static synchronized SupplierDao getInstance() {
        if (instance == null) {
            instance = new SupplierDao();
        }
        return instance;
    }

    private SupplierDao() {
        tableName = "supplier";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) keeps at most one row per supplier, which getSupplier relies on.
        database.execSQL("CREATE TABLE IF NOT EXISTS supplier (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name TEXT,enable INTEGER,UNIQUE(uid));");
        return true;
    }

    public List<SdkSupplier> query(String selection, String[] selectionArgs) {
        List<SdkSupplier> suppliers = new ArrayList<>();
        // enable and userId stay in the table and are not read. Filtering on them has to go
        // through selection.
        Cursor cursor = database.query(tableName, new String[]{"uid", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkSupplier supplier = new SdkSupplier(cursor.getLong(0));
            supplier.setName(cursor.getString(1));
            suppliers.add(supplier);
        }
        cursor.close();
        return suppliers;
    }

    /** The supplier with this uid, or null. */
    public SdkSupplier getSupplier(long uid) {
        // Because uid is unique, the list has zero or one element. An empty list becomes null.
        List<SdkSupplier> suppliers = query("uid=?", new String[]{String.valueOf(uid)});
        return suppliers.isEmpty() ? null : suppliers.get(0);
    }
}
