/*
 * Caches a list of drive pay tips, one JSON row per tip, through the shared instance whose
 * database field createTable assigns. clearAll and insertAll each lock the instance only for their
 * own call, and insertAll appends. Replacing the list therefore means calling clearAll first.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDao;
import app.db.DatabaseProvider;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.ThirdPartyDrivePayTip;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party drive pay tips last fetched from the cloud, one JSON row each, in the order received.
 */
public class DrivePayTipDb extends BaseDao {
    public static final DrivePayTipDb instance = new DrivePayTipDb();

    private DrivePayTipDb() {
        tableName = "drivePayTip";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS drivePayTip (id INTEGER PRIMARY KEY AUTOINCREMENT,json TEXT);");
        return true;
    }

    public synchronized void clearAll() {
        clear();
    }

    public synchronized void insertAll(List<ThirdPartyDrivePayTip> items) {
        // Null means nothing to store, and the method returns at once. An empty list writes
        // nothing either, and duplicates become separate rows because only id is unique.
        if (items == null) {
            return;
        }
        for (ThirdPartyDrivePayTip item : items) {
            ContentValues values = new ContentValues();
            values.put("json", JsonUtil.toJson(item));
            database.insert(tableName, null, values);
        }
    }

    public List<ThirdPartyDrivePayTip> queryList(String selection, String[] selectionArgs) {
        List<ThirdPartyDrivePayTip> items = new ArrayList<>();
        // Rows come back in id order, which is the order they were inserted.
        Cursor cursor = database.query(tableName, new String[]{"json"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            items.add(JsonUtil.fromJson(cursor.getString(0), ThirdPartyDrivePayTip.class));
        }
        cursor.close();
        return items;
    }
}
