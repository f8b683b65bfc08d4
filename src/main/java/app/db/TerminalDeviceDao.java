/*
 * Keeps one VipTypeTerminalDevice per VIP type in vipTypeTerminalDevice, storing the whole object
 * as JSON through JsonUtil. save serializes the device and replaces the row for its VIP type,
 * deleteByVipType removes that row, and findByVipType parses it back. The VIP type is kept as
 * text, so lookups pass it as a string.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.VipTypeTerminalDevice;
import cn.valririo.www.util.JsonUtil;

/**
 * The terminal binding of each VIP type (device number, key, expiry) as the cloud returned it,
 * kept as its JSON under the VIP type.
 */
public class TerminalDeviceDao extends BaseDao {
    private static TerminalDeviceDao instance;

    public static synchronized TerminalDeviceDao getInstance() {
        if (instance == null) {
            instance = new TerminalDeviceDao();
        }
        return instance;
    }

    private TerminalDeviceDao() {
        tableName = "vipTypeTerminalDevice";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(vipType) is what save replaces on, so each VIP type has at most one row.
        database.execSQL("CREATE TABLE IF NOT EXISTS vipTypeTerminalDevice (id INTEGER PRIMARY KEY AUTOINCREMENT,vipType TEXT,json TEXT,UNIQUE(vipType));");
        return true;
    }

    /**
     * save and deleteByVipType are synchronized on this singleton, while findByVipType is not.
     */
    public synchronized void save(VipTypeTerminalDevice device) {
        ContentValues values = new ContentValues();
        // The VIP type is stored as text through String.valueOf. findByVipType and deleteByVipType
        // must pass the same text form, for example 3 stored as "3".
        values.put("vipType", String.valueOf(device.getVipType()));
        values.put("json", JsonUtil.toJson(device));
        database.insertWithOnConflict(tableName, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteByVipType(String vipType) {
        database.delete(tableName, "vipType=?", new String[]{vipType});
    }

    /** The binding stored for the VIP type, or null. */
    public VipTypeTerminalDevice findByVipType(String vipType) {
        VipTypeTerminalDevice device = null;
        Cursor cursor = database.query(tableName, new String[]{"json"}, "vipType=?", new String[]{vipType}, null, null, null);
        // Reads only the first row; UNIQUE(vipType) rules out a second. When no row exists, device
        // stays null.
        if (cursor.moveToFirst()) {
            device = JsonUtil.fromJson(cursor.getString(0), VipTypeTerminalDevice.class);
        }
        cursor.close();
        return device;
    }
}
