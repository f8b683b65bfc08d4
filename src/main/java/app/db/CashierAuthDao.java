/*
 * Records which auths each cashier holds, one row per cashier and auth pair. saveAuth upserts a
 * pair, keyed by the cashier taken from the auth. queryAuths runs any selection, for example
 * "cashierUid=?", and returns the uid and authUid of each match.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkCashierAuth;

import java.util.ArrayList;

/**
 * The auths of each cashier (by cashierUid), saved and read with the cashier by CashierDao.
 */
public class CashierAuthDao extends BaseDao {
    private static CashierAuthDao instance;

    public static synchronized CashierAuthDao getInstance() {
        if (instance == null) {
            instance = new CashierAuthDao();
        }
        return instance;
    }

    private CashierAuthDao() {
        tableName = "cashierAuth";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(cashierUid,authUid) is what makes CONFLICT_REPLACE in saveAuth overwrite a pair
        // instead of adding a second row. The replaced row gets a new id.
        database.execSQL("CREATE TABLE IF NOT EXISTS cashierAuth (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,cashierUid INTEGER,authUid INTEGER,UNIQUE(cashierUid,authUid));");
        return true;
    }

    /**
     * Inserts the auth of its cashier, or overwrites the row of the same cashier and auth.
     */
    public synchronized void saveAuth(SdkCashierAuth auth) {
        ContentValues values = new ContentValues();
        values.put("uid", auth.getUid());
        // getSdkCashier() is dereferenced here, so the auth must carry its cashier.
        values.put("cashierUid", auth.getSdkCashier().getUid());
        values.put("authUid", auth.getAuthUid());
        database.insertWithOnConflict(tableName, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<SdkCashierAuth> queryAuths(String selection, String[] selectionArgs) {
        ArrayList<SdkCashierAuth> auths = new ArrayList<>();
        // No cashier is read back and no order is given, so callers attach the cashier themselves
        // and must not rely on row order.
        Cursor cursor = database.query(tableName, new String[]{"uid", "authUid"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SdkCashierAuth auth = new SdkCashierAuth();
            auth.setUid(cursor.getLong(0));
            auth.setAuthUid(cursor.getLong(1));
            auths.add(auth);
        }
        cursor.close();
        return auths;
    }
}
