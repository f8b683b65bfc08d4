package db;

import android.database.Cursor;

import java.util.ArrayList;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.valririo.www.util.JsonUtil;
import cn.leapad.valririo.sync.entity.SyncEmployee;

/**
 * The store's employees: which cashier account is which guider (shop assistant). Each row keeps the synced record as JSON (data), with the columns it is looked up by (uid,
 * enable).
 */
public class EmployeeDao extends BaseDao {
    private static EmployeeDao instance;

    public static synchronized EmployeeDao getInstance() {
        if (instance == null) {
            instance = new EmployeeDao();
        }
        return instance;
    }

    private EmployeeDao() {
        tableName = "employee";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS employee (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,enable INTEGER DEFAULT 1,data TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncEmployee> query(String selection, String[] selectionArgs) {
        ArrayList<SyncEmployee> rows = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"data"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            rows.add(JsonUtil.getGson().fromJson(cursor.getString(0), SyncEmployee.class));
        }
        cursor.close();
        return rows;
    }
}
