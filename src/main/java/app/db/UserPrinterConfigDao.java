/*
 * Keeps local settings for each user printer in the userprinterconfig table, keyed by the
 * printer's uid: ip, device type, kitchen and kds flags, and the bakeKds value. insertOrUpdate
 * looks the uid up with query, then calls insert for a new uid or update for a known one. query
 * maps rows back to LocalUserPrinter objects, and deleteAll empties the table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.vo.SdkUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.log.AppLogger;

public class UserPrinterConfigDao {
    /**
     * Set in the constructor and fetched again by createTable; all other methods use whichever
     * handle was set last.
     */
    private SQLiteDatabase database;
    private static UserPrinterConfigDao instance;

    private UserPrinterConfigDao() {
        database = DatabaseProvider.getDatabase();
    }

    public synchronized static UserPrinterConfigDao getInstance() {
        if (instance == null) {
            instance = new UserPrinterConfigDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuilder.append("userprinterconfig");
        sqlBuilder.append(" (");
        sqlBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // This column is not declared unique. Only insertOrUpdate's lookup keeps one row per
        // printer uid, and only when every write goes through it.
        sqlBuilder.append("userPrinterUid INTEGER,");
        // SQLite does not enforce the 15 in VARCHAR(15), so longer text is stored whole.
        sqlBuilder.append("ip VARCHAR(15) DEFAULT '',");
        sqlBuilder.append("deviceType INT(2),");
        sqlBuilder.append("kitchenUseReceiptPrinter SMALLINT(1),");
        sqlBuilder.append("kdsShowMaterial SMALLINT(1),");
        sqlBuilder.append("bakeKds VARCHAR");
        sqlBuilder.append(");");


        String createSql = sqlBuilder.toString();
        database.execSQL(createSql);

        return true;
    }

    /**
     * Changes every row whose userPrinterUid matches the printer's uid, without rewriting
     * userPrinterUid itself. getUserPrinter() must be non-null here.
     */
    public void update(LocalUserPrinter datas) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ip", datas.getIp());
        contentValues.put("deviceType", datas.getDeviceType());
        contentValues.put("kitchenUseReceiptPrinter", datas.getKitchenUseReceiptPrinter());
        contentValues.put("kdsShowMaterial", datas.getKdsShowMaterial());
        contentValues.put("bakeKds", datas.getBakeKds());

        database.update("userprinterconfig", contentValues, "userPrinterUid=?", new String[]{datas.getUserPrinter().getUid() + ""});
    }

    /**
     * Adds a row without checking for an existing one; insertOrUpdate makes that check.
     * getUserPrinter() must be non-null here.
     */
    public void insert(LocalUserPrinter datas) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("userPrinterUid", datas.getUserPrinter().getUid());
        contentValues.put("ip", datas.getIp());
        contentValues.put("deviceType", datas.getDeviceType());
        contentValues.put("kitchenUseReceiptPrinter", datas.getKitchenUseReceiptPrinter());
        contentValues.put("kdsShowMaterial", datas.getKdsShowMaterial());
        contentValues.put("bakeKds", datas.getBakeKds());

        database.insert("userprinterconfig", null, contentValues);
    }


    public void insertOrUpdate(LocalUserPrinter data) {
        SdkUserPrinter userPrinter = data.getUserPrinter();
        // Both branches below read getUserPrinter().getUid(), so a missing printer is logged and
        // nothing is written.
        if (userPrinter == null) {
            AppLogger.getInstance().log("userprinterconfig insertOrUpdateData userPrinter == null");
            return;
        }

        ArrayList<LocalUserPrinter> searchResult = query("userPrinterUid=?", new String[]{userPrinter.getUid() + ""});
        // For example, uid 7 with no row yet is inserted, while uid 7 with one or more rows
        // already present updates all of them.
        if (searchResult.size() == 0) {
            insert(data);
        } else {
            update(data);
        }
    }

    /**
     * Reads by column position in createTable's order, with id at 0 not read. Returns an empty
     * list when nothing matches or the cursor is null.
     */
    public ArrayList<LocalUserPrinter> query(String selection, String[] selectionArgs) {
        ArrayList<LocalUserPrinter> list = new ArrayList<>();
        String tableName = "userprinterconfig";
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long userPrinterUid = cursor.getLong(1);
                    String ip = cursor.getString(2);
                    int deviceType = cursor.getInt(3);
                    int kitchenUseReceiptPrinter = cursor.getInt(4);
                    int kdsShowMaterial = cursor.getInt(5);
                    String bakeKds = cursor.getString(6);

                    LocalUserPrinter localUserPrinter = new LocalUserPrinter();
                    localUserPrinter.setIp(ip);
                    localUserPrinter.setDeviceType(deviceType);
                    localUserPrinter.setKitchenUseReceiptPrinter(kitchenUseReceiptPrinter);
                    localUserPrinter.setKdsShowMaterial(kdsShowMaterial);
                    localUserPrinter.setBakeKds(bakeKds);

                    list.add(localUserPrinter);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        String tableName = "userprinterconfig";

        // Removes every row but keeps the table.
        database.delete(tableName, null, null);

    }
}
