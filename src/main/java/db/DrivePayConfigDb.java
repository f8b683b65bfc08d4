/*
 * Caches a list of drive pay configs as one JSON row per item, read back in id order. clearAll and
 * insertAll are each synchronized on the shared instance, and insertAll only appends. Refreshing
 * the list therefore takes a clearAll before the insertAll, and the two calls are not one atomic
 * step.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDao;
import app.db.DatabaseProvider;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party drive pay settings last fetched from the cloud, one JSON row each, in the order received.
 */
public class DrivePayConfigDb extends BaseDao {
    public static final DrivePayConfigDb instance = new DrivePayConfigDb();

    private DrivePayConfigDb() {
        tableName = "drivePayConfig";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS drivePayConfig (id INTEGER PRIMARY KEY AUTOINCREMENT,json TEXT);");
        return true;
    }

    public synchronized void clearAll() {
        clear();
    }

    public synchronized void insertAll(List<ThirdPartyDrivePayConfig> items) {
        // A null list leaves the table as it is. Since no column besides id is unique, inserting
        // the same item twice stores two rows.
        if (items == null) {
            return;
        }
        for (ThirdPartyDrivePayConfig item : items) {
            ContentValues values = new ContentValues();
            values.put("json", JsonUtil.toJson(item));
            database.insert(tableName, null, values);
        }
    }

    public List<ThirdPartyDrivePayConfig> queryList(String selection, String[] selectionArgs) {
        List<ThirdPartyDrivePayConfig> items = new ArrayList<>();
        // Ordering by the autoincrement id returns items in the order insertAll added them.
        Cursor cursor = database.query(tableName, new String[]{"json"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            items.add(JsonUtil.fromJson(cursor.getString(0), ThirdPartyDrivePayConfig.class));
        }
        cursor.close();
        return items;
    }
}
