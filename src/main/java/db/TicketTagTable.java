package db;

import android.database.Cursor;

import java.util.ArrayList;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.valririo.www.util.JsonUtil;
import cn.leapad.valririo.sync.entity.SyncUserTicketTag;

/**
 * The tags a receipt can be given at checkout. Each row keeps the synced record as JSON (data), with the columns it is looked up by (uid,
 * enable).
 */
public class TicketTagTable extends BaseDao {
    private static TicketTagTable instance;

    public static synchronized TicketTagTable getInstance() {
        if (instance == null) {
            instance = new TicketTagTable();
        }
        return instance;
    }

    private TicketTagTable() {
        tableName = "ticketTag";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS ticketTag (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,enable INTEGER DEFAULT 1,data TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncUserTicketTag> query(String selection, String[] selectionArgs) {
        ArrayList<SyncUserTicketTag> rows = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"data"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            rows.add(JsonUtil.getGson().fromJson(cursor.getString(0), SyncUserTicketTag.class));
        }
        cursor.close();
        return rows;
    }
}
