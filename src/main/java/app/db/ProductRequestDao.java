/*
 * Keeps product requests in the productRequest table as whole JSON documents, with datetime and
 * isSent copied into columns of their own. insert adds a row and update rewrites every row whose
 * datetime matches the request's datetime. queryAll rebuilds the requests from their JSON, newest
 * row first.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProductRequest;

/**
 * The store's product requests (orders to the head office) kept on the till: one stored unsent when
 * the cashier saves it, marked sent once the cloud takes it. A request is known by its datetime.
 */
public class ProductRequestDao extends BaseDao {

    /**
     * volatile, together with the re-check inside the lock, lets getInstance skip locking once the
     * instance exists and still publish it fully built.
     */
    private static volatile ProductRequestDao instance;

    private ProductRequestDao() {
        tableName = "productRequest";
    }

    public static ProductRequestDao getInstance() {
        if (instance == null) {
            synchronized (ProductRequestDao.class) {
                if (instance == null) instance = new ProductRequestDao();
            }
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // datetime carries no UNIQUE constraint, so inserting the same request twice stores two
        // rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS productRequest (id INTEGER PRIMARY KEY AUTOINCREMENT,datetime TEXT,isSent INTEGER,data TEXT);");
        return true;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public synchronized long insert(SdkProductRequest request) {
        return database.insert(tableName, null, values(request));
    }

    public synchronized int update(SdkProductRequest request) {
        // Returns the number of rows changed, which is 0 when no row has this datetime; all rows
        // that share the datetime are rewritten.
        return database.update(tableName, values(request), "datetime=?", new String[]{request.getDatetime()});
    }

    /** The stored requests, newest first. */
    public List<SdkProductRequest> queryAll() {
        List<SdkProductRequest> requests = new ArrayList<>();
        // id DESC puts the row inserted last first; update keeps a row's id, so it does not move a
        // request in this order.
        try (Cursor cursor = database.query(tableName, new String[]{"data"}, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                requests.add(JsonUtil.getGson().fromJson(cursor.getString(0), SdkProductRequest.class));
            }
        }
        return requests;
    }

    /**
     * The data column holds the full request, so queryAll restores every field from it; the
     * separate columns serve matching and filtering.
     */
    private static ContentValues values(SdkProductRequest request) {
        ContentValues values = new ContentValues();
        values.put("datetime", request.getDatetime());
        values.put("isSent", request.getIsSent());
        values.put("data", JsonUtil.getGson().toJson(request));
        return values;
    }
}
