/*
 * Reads self-service setting rows from the selfServiceSetting table into SyncSelfServiceSetting
 * objects. createTable defines the schema, and findSettings reads rows back by column position.
 */
package app.db;

import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import cn.leapad.valririo.sync.entity.SyncSelfServiceSetting;

import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SelfServiceSettingDao {
    private static SelfServiceSettingDao instance;
    private SQLiteDatabase database;

    private SelfServiceSettingDao() {
        this.database = DatabaseHolder.getDatabase();
    }

    public static SelfServiceSettingDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceSettingDao();
        }
        return instance;
    }

    /**
     * Fetches the database handle again before creating the table. uid is the primary key, so the
     * table holds at most one row per uid.
     */
    public boolean createTable() {
        this.database = DatabaseHolder.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS selfServiceSetting(uid INTEGER PRIMARY KEY,serviceMode INT,orderMode INT,payMode INT,seatsPrice DECIMAL(10,5),payMethodOptionJson TEXT,originOrderNumber INT,autoClearAndCashier SMALLINT(2),autoCashierAndPrint SMALLINT(2));");
        return true;
    }

    /**
     * Queries all columns and reads them by position 0 to 8, so the column order in createTable
     * must stay in step with these reads. seatsPrice is stored as DECIMAL, read as text and parsed
     * into a BigDecimal by NumberUtil2. The three mode columns are read as shorts. When nothing
     * matches it returns an empty list, never null.
     */
    public ArrayList<SyncSelfServiceSetting> findSettings(String selection, String[] selectionArgs) {
        ArrayList<SyncSelfServiceSetting> settings = new ArrayList<>();
        Cursor cursor = this.database.query("selfServiceSetting", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    short serviceMode = cursor.getShort(1);
                    short orderMode = cursor.getShort(2);
                    short payMode = cursor.getShort(3);
                    BigDecimal seatsPrice = NumberUtil2.parseDecimal(cursor.getString(4));
                    String payMethodOptionJson = cursor.getString(5);
                    int originOrderNumber = cursor.getInt(6);
                    int autoClearAndCashier = cursor.getInt(7);
                    int autoCashierAndPrint = cursor.getInt(8);

                    SyncSelfServiceSetting setting = new SyncSelfServiceSetting();
                    setting.setUid(uid);
                    setting.setServiceMode(serviceMode);
                    setting.setOrderMode(orderMode);
                    setting.setPayMode(payMode);
                    setting.setSeatsPrice(seatsPrice);
                    setting.setPayMethodOptionJson(payMethodOptionJson);
                    setting.setOriginOrderNumber(originOrderNumber);
                    setting.setAutoClearAndCashier(autoClearAndCashier);
                    setting.setAutoCashierAndPrint(autoCashierAndPrint);
                    settings.add(setting);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return settings;
    }
}
