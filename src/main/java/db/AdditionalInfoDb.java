/*
 * Stores one JSON row per takeout order number, written by update and read back through queryList
 * and getByOrderNo. The single shared instance assigns its database field in createTable, and the
 * other methods use it. Reads return only the JSON; the isPreparationNotice column repeats a field
 * of that JSON so a selection can filter on it.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDao;
import app.db.DatabaseProvider;

import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The additional info of the local takeout orders, one row per order number: whether its
 * preparation notice was sent, and the notice's data (JSON).
 */
public class AdditionalInfoDb extends BaseDao {
    public static final AdditionalInfoDb instance = new AdditionalInfoDb();

    private AdditionalInfoDb() {
        tableName = "orderAdditionalInfo";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS orderAdditionalInfo (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "orderNo TEXT UNIQUE,isPreparationNotice INTEGER DEFAULT 0,json TEXT);");
        return true;
    }

    public List<SdkSocketOrderAdditionalInfo> queryList(String selection, String[] selectionArgs) {
        List<SdkSocketOrderAdditionalInfo> items = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"json"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            items.add(JsonUtil.fromJson(cursor.getString(0), SdkSocketOrderAdditionalInfo.class));
        }
        cursor.close();
        return items;
    }

    public SdkSocketOrderAdditionalInfo getByOrderNo(String orderNo) {
        // The UNIQUE orderNo allows at most one match; no match gives null.
        List<SdkSocketOrderAdditionalInfo> items = queryList("orderNo=?", new String[]{orderNo});
        return items.isEmpty() ? null : items.get(0);
    }

    /** Writes the info of its order, replacing the order's row if there is one. */
    public synchronized void update(SdkSocketOrderAdditionalInfo info) {
        ContentValues values = new ContentValues();
        values.put("orderNo", info.getOrderNo());
        values.put("isPreparationNotice", info.getIsPreparationNotice());
        values.put("json", JsonUtil.toJson(info));
        // Update first, and insert only when no row matched. A repeated order is overwritten in
        // place, keeping its id and its position in the id order. Being synchronized, two calls on
        // this instance cannot both miss and then both try to insert the same new orderNo.
        if (database.update(tableName, values, "orderNo=?", new String[]{info.getOrderNo()}) == 0) {
            database.insert(tableName, null, values);
        }
    }
}
