/*
 * Reads product units from productunit, where each uid is unique, into SyncProductUnit objects
 * holding uid and name, in id order. queryAll is query with no filter.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductUnit;

import java.util.ArrayList;

/**
 * The product units (kg, box, ...) by uid.
 */
public class ProductUnitDao extends BaseDao {
    private static ProductUnitDao instance;

    public static synchronized ProductUnitDao getInstance() {
        if (instance == null) {
            instance = new ProductUnitDao();
        }
        return instance;
    }

    private ProductUnitDao() {
        tableName = "productunit";
    }

    @Override
    public boolean createTable() {
        // Refreshes database from DatabaseProvider before creating the table.
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productunit (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncProductUnit> query(String selection, String[] selectionArgs) {
        ArrayList<SyncProductUnit> units = new ArrayList<>();
        // Only uid and name are read. userId stays in the table and never reaches the returned
        // objects, so filtering on it has to go through selection.
        Cursor cursor = database.query(tableName, new String[]{"uid", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncProductUnit unit = new SyncProductUnit();
            unit.setUid(cursor.getLong(0));
            unit.setName(cursor.getString(1));
            units.add(unit);
        }
        cursor.close();
        return units;
    }

    public ArrayList<SyncProductUnit> queryAll() {
        return query(null, null);
    }
}
