/*
 * Reads stock flow remark options from stockflowRemarksOption, one row per uid, into
 * SyncStockflowRemarksOption objects. Each carries uid and userId, in id order.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncStockflowRemarksOption;

/**
 * The remarks a stock flow-out may be given (its reason), each with the store (userId) and the
 * flow it books to (uid), matched by their text.
 */
public class StockflowRemarkTable extends BaseDao {
    /**
     * Created eagerly when the class loads, and used through this field.
     */
    public static final StockflowRemarkTable instance = new StockflowRemarkTable();

    private StockflowRemarkTable() {
        tableName = "stockflowRemarksOption";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS stockflowRemarksOption (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,userId INTEGER,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncStockflowRemarksOption> query(String selection, String[] selectionArgs) {
        List<SyncStockflowRemarksOption> options = new ArrayList<>();
        // Only uid and userId are read, so content is never set on the returned options. The text
        // can take part only through the caller's selection, for example content=?.
        Cursor cursor = database.query(tableName, new String[]{"uid", "userId"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncStockflowRemarksOption option = new SyncStockflowRemarksOption();
            option.setUid(cursor.getLong(0));
            option.setUserId(cursor.getLong(1));
            options.add(option);
        }
        cursor.close();
        return options;
    }
}
