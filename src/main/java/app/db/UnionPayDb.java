package app.db;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.UnionPayResult;

/**
 * The payment terminal's answers (unionPayResult table): one row per ticket and client type, the
 * whole result kept as JSON, so that a refund or reverse can find the original payment.
 */
public class UnionPayDb extends BaseDao {
    public static final UnionPayDb instance = new UnionPayDb();

    private UnionPayDb() {
        tableName = "unionPayResult";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS unionPayResult (ticketUid INTEGER,type TEXT,json TEXT,UNIQUE(ticketUid,type));");
        return true;
    }

    /** The stored results of the same ticket and client type as the given one. */
    public List<UnionPayResult> query(UnionPayResult result) {
        List<UnionPayResult> results = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"json"}, "ticketUid=? AND type=?",
                new String[]{String.valueOf(result.getTicketUid()), String.valueOf(result.getType())}, null, null, null);
        while (cursor.moveToNext()) {
            results.add(JsonUtil.fromJson(cursor.getString(0), UnionPayResult.class));
        }
        cursor.close();
        return results;
    }

    /** Stores the result in place of the one of the same ticket and client type. */
    public void save(UnionPayResult result) {
        ContentValues values = new ContentValues();
        values.put("ticketUid", result.getTicketUid());
        values.put("type", String.valueOf(result.getType()));
        values.put("json", JsonUtil.toJson(result));
        database.replace(tableName, null, values);
    }
}
