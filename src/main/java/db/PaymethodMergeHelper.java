package db;

import android.database.Cursor;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.leapad.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.util.JsonUtil;

/**
 * The store's setting of the merged (aggregate) pay code method: the WeChat Pay and Alipay pay
 * methods a merged payment is booked under. One row, the synced setting as JSON.
 */
public class PaymethodMergeHelper extends BaseDao {
    private static PaymethodMergeHelper instance;

    public static synchronized PaymethodMergeHelper getInstance() {
        if (instance == null) {
            instance = new PaymethodMergeHelper();
        }
        return instance;
    }

    private PaymethodMergeHelper() {
        tableName = "paymethodMergeSetting";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS paymethodMergeSetting (id INTEGER PRIMARY KEY AUTOINCREMENT,data TEXT);");
        return true;
    }

    /** The setting, or null when the store has none. */
    public SyncPaymethodMergeSetting getSetting() {
        Cursor cursor = database.query(tableName, new String[]{"data"}, null, null, null, null, "id DESC", "1");
        SyncPaymethodMergeSetting setting = cursor.moveToNext()
                ? JsonUtil.getGson().fromJson(cursor.getString(0), SyncPaymethodMergeSetting.class) : null;
        cursor.close();
        return setting;
    }
}
