/*
 * Caches flow-out return notifications in a table keyed uniquely by uid, storing each
 * notification's items list as JSON text. saveNotify upserts and deleteByUid removes; createTable
 * must run first because it sets the inherited database handle.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.notification.FlowOutReturnNotify;

public class FlowOutReturnNotifyDao extends BaseDao {

    private static volatile FlowOutReturnNotifyDao instance;

    private FlowOutReturnNotifyDao() {
        tableName = "flowOutReturnNotify";
    }

    public static FlowOutReturnNotifyDao getInstance() {
        if (instance == null) {
            synchronized (FlowOutReturnNotifyDao.class) {
                if (instance == null) instance = new FlowOutReturnNotifyDao();
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid INTEGER,");
        sb.append("company TEXT,");
        sb.append("datetime TEXT,");
        sb.append("items TEXT,");
        sb.append("UNIQUE(uid)");
        sb.append(");");
        database.execSQL(sb.toString());

        return true;
    }

    /**
     * True when at least one row was removed, false for an unknown uid.
     */
    public synchronized boolean deleteByUid(long uid) {
        int count = database.delete(tableName, "uid=?", new String[]{String.valueOf(uid)});
        return count > 0;
    }

    public synchronized void saveNotify(FlowOutReturnNotify notify) {
        // Notifications without a positive uid are ignored, since uid is the upsert key.
        if (notify == null || notify.getUid() <= 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", notify.getUid());
        values.put("company", notify.getCompany());
        values.put("datetime", notify.getDatetime());
        // Items are serialized with Gson so a whole list fits in one TEXT column.
        values.put("items", JsonUtil.getGson().toJson(notify.getItems()));

        // Checking existence first picks update or insert, so the UNIQUE(uid) constraint is never
        // hit.
        if (exists("uid=?", new String[]{String.valueOf(notify.getUid())})) {
            database.update(tableName, values, "uid=?", new String[]{String.valueOf(notify.getUid())});
        } else {
            database.insert(tableName, null, values);
        }
    }
}
