/*
 * Keeps one shared DAO over a SQLite table of VIP type periods, where the UNIQUE constraint on
 * vipTypeNumber allows one row per type. createTable sets the database handle that save,
 * deleteByVipType and query work through. save replaces any row with the same vipTypeNumber, and
 * query maps the matching rows to SdkVipUser objects in id order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkVipUser;

import java.util.ArrayList;

/**
 * The paid service periods (VIP types) of this account as the cloud last reported them, one row per
 * vipTypeNumber; VipUserService answers its checks from here.
 */
public class VipUserDao extends BaseDao {
    private static VipUserDao instance;

    /**
     * synchronized, so two threads that both find instance null cannot each create a DAO.
     */
    public static synchronized VipUserDao getInstance() {
        if (instance == null) {
            instance = new VipUserDao();
        }
        return instance;
    }

    private VipUserDao() {
        tableName = "vipUser";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // Under CONFLICT_REPLACE the row for a type already stored is deleted and a new one
        // inserted. With AUTOINCREMENT the new row gets a higher id, so it moves to the end of
        // query's order.
        database.execSQL("CREATE TABLE IF NOT EXISTS vipUser (id INTEGER PRIMARY KEY AUTOINCREMENT,vipTypeNumber INTEGER,startDatetime TEXT,endDatetime TEXT,UNIQUE(vipTypeNumber));");
        return true;
    }

    /** Stores the period of the user's VIP type, replacing the one stored before. */
    public synchronized void save(SdkVipUser vipUser) {
        ContentValues values = new ContentValues();
        values.put("vipTypeNumber", vipUser.getVipTypeNumber());
        values.put("startDatetime", vipUser.getStartDatetime());
        values.put("endDatetime", vipUser.getEndDatetime());
        database.insertWithOnConflict(tableName, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteByVipType(String vipType) {
        // The column's INTEGER affinity converts the text argument, so "3" matches a stored 3.
        database.delete(tableName, "vipTypeNumber=?", new String[]{vipType});
    }

    /**
     * A null selection returns every row; the rows come sorted by id.
     */
    public ArrayList<SdkVipUser> query(String selection, String[] selectionArgs) {
        ArrayList<SdkVipUser> vipUsers = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"vipTypeNumber", "startDatetime", "endDatetime"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkVipUser vipUser = new SdkVipUser();
            vipUser.setVipTypeNumber(cursor.getInt(0));
            vipUser.setStartDatetime(cursor.getString(1));
            vipUser.setEndDatetime(cursor.getString(2));
            vipUsers.add(vipUser);
        }
        cursor.close();
        return vipUsers;
    }
}
