/*
 * Holds the last notification id and time for each message type, one row per type under the UNIQUE
 * messageType. getFlags reads them for a set of types and saveFlags writes them back. Both use the
 * database field assigned in createTable, so it runs first. Only saveFlags is synchronized.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDao;
import app.db.DatabaseProvider;

import cn.valririo.www.vo.notification.NotifyFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * The last notification id and time received per message type, so that polling goes on where it
 * stopped.
 */
public class NotifyFlagDb extends BaseDao {
    private static NotifyFlagDb instance;

    public static synchronized NotifyFlagDb getInstance() {
        if (instance == null) {
            instance = new NotifyFlagDb();
        }
        return instance;
    }

    private NotifyFlagDb() {
        tableName = "notifyFlag";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS notifyFlag (id INTEGER PRIMARY KEY AUTOINCREMENT,messageType INTEGER,lastId INTEGER,lastTime TEXT,UNIQUE(messageType));");
        return true;
    }

    /**
     * One flag per message type, in the order given; a type never saved starts at id 0.
     */
    public List<NotifyFlag> getFlags(int[] messageTypes) {
        List<NotifyFlag> flags = new ArrayList<>();
        for (int messageType : messageTypes) {
            NotifyFlag flag = new NotifyFlag();
            flag.setMessageType(messageType);
            // Runs one query per type; an empty array yields an empty list.
            Cursor cursor = database.query(tableName, new String[]{"lastId", "lastTime"}, "messageType=?",
                    new String[]{String.valueOf(messageType)}, null, null, null);
            // Without a row, the flag carries only its message type, and lastTime stays as
            // NotifyFlag starts it.
            if (cursor.moveToFirst()) {
                flag.setLastId(cursor.getLong(0));
                flag.setLastTime(cursor.getString(1));
            }
            cursor.close();
            flags.add(flag);
        }
        return flags;
    }

    public synchronized void saveFlags(List<NotifyFlag> flags) {
        for (NotifyFlag flag : flags) {
            ContentValues values = new ContentValues();
            values.put("messageType", flag.getMessageType());
            values.put("lastId", flag.getLastId());
            values.put("lastTime", flag.getLastTime());
            // CONFLICT_REPLACE deletes the row with the same messageType and inserts the new one.
            // Saving type 3 with lastId 120 over a stored 100 leaves a single type 3 row holding
            // 120, under a new id.
            database.insertWithOnConflict(tableName, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
