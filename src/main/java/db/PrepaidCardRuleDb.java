package db;

import android.database.Cursor;

import java.util.ArrayList;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.mo.SdkPrepaidCardRule;

/**
 * The store's prepaid card rules (price and validity of each kind of card). Each row keeps the synced record as JSON (data), with the columns it is looked up by (uid,
 * enable).
 */
public class PrepaidCardRuleDb extends BaseDao {
    private static PrepaidCardRuleDb instance;

    public static synchronized PrepaidCardRuleDb getInstance() {
        if (instance == null) {
            instance = new PrepaidCardRuleDb();
        }
        return instance;
    }

    private PrepaidCardRuleDb() {
        tableName = "prepaidCardRule";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS prepaidCardRule (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,enable INTEGER DEFAULT 1,data TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkPrepaidCardRule> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPrepaidCardRule> rows = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"data"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            rows.add(JsonUtil.getGson().fromJson(cursor.getString(0), SdkPrepaidCardRule.class));
        }
        cursor.close();
        return rows;
    }
}
