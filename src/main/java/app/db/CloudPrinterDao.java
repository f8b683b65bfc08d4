/*
 * Persists cloud printer settings in the cloudPrinter table and maps its rows to and from
 * SdkCloudPrinter objects. One lazily created instance holds the database handle, and createTable
 * fetches that handle again from DatabaseProvider. Rows are keyed by the printer uid, which the
 * table keeps unique. save looks a row up by that uid and routes to insert or update, and both
 * writes log the written values without the secret key. query reads columns by position, so its
 * indexes depend on the column order in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLogger;

import cn.valririo.www.mo.SdkCloudPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 云打印机表dao
 */
public class CloudPrinterDao {
    /**
     * Handle taken at construction and replaced on each createTable call; every read and write in
     * this class goes through it.
     */
    private SQLiteDatabase db;

    private static CloudPrinterDao instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CloudPrinterDao getInstance() {
        if (instance == null) {
            instance = new CloudPrinterDao();
        }
        return instance;
    }

    private CloudPrinterDao() {
        db = DatabaseProvider.getDatabase();
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless, and an existing table keeps its old columns.
     * UNIQUE(uid) rejects a second row with the same uid, which is why save checks first. The
     * printerPort default of 1 only fills rows inserted without that column, and insert always
     * supplies it.
     */
    public boolean createTable() {
        db = DatabaseProvider.getDatabase();

        StringBuilder cs = new StringBuilder("CREATE TABLE IF NOT EXISTS cloudPrinter (id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("serverName VARCHAR(256),")//后台名字
                .append("serverId VARCHAR(256) NOT NULL,")//后台id
                .append("serverSecretKey VARCHAR(256) NOT NULL,")//后台密钥
                .append("model VARCHAR(256),")//型号
                .append("bindStatus TINYINT(2),")
                .append("brand TINYINT(2),")//打印机品牌
                .append("cardNo VARCHAR(128),")
                .append("printType TINYINT(2),")//打印机类型
                .append("uid INTEGER,")//打印机id
                .append("labelWidth INTEGER,")//标签宽度
                .append("labelHeight INTEGER,")//标签高度
                .append("printerPort INT(4) DEFAULT 1,")//端口
                .append("UNIQUE(uid)")
                .append(");");

        db.execSQL(cs.toString());

        return true;
    }

    /**
     * A null where clause matches every row, so this empties the table but keeps its schema.
     */
    public synchronized void clear() {
        String where = null;
        String[] whereValues = null;
        db.delete("cloudPrinter", where, whereValues);
    }

    /**
     * Removes the row whose uid equals the printer's uid; nothing changes if no row matches.
     */
    public synchronized void deleteByPrinter(SdkCloudPrinter printer) {
        String where = "uid=?";
        String[] whereValues = {"" + printer.getUid()};

        db.delete("cloudPrinter", where, whereValues);
    }

    public synchronized void update(SdkCloudPrinter t) {
        ContentValues cv = new ContentValues();

        cv.put("serverName", t.getServerName());
        cv.put("serverId", t.getServerId());
        cv.put("serverSecretKey", t.getServerSecretKey());
        cv.put("model", t.getModel());
        cv.put("bindStatus", t.getBindStatus());
        cv.put("brand", t.getBrand());
        cv.put("cardNo", t.getCardNo());
        cv.put("printType", t.getPrintType());
        cv.put("uid", t.getUid());
        cv.put("labelWidth", t.getLabelWidth());
        cv.put("labelHeight", t.getLabelHeight());
        cv.put("printerPort", t.getPrinterPort());

        String where = "uid=?";
        String[] whereValues = {"" + t.getUid()};

        // update returns the number of changed rows: 0 when no row has this uid, and at most 1
        // because uid is unique.
        int result = db.update("cloudPrinter", cv,
                where, whereValues);

        // 日志中不输出密钥
        ContentValues logCv = new ContentValues(cv);
        logCv.remove("serverSecretKey");
        AppLogger.getInstance().writeLog("更新了云打印机配置：结果=" + result + ", 数据：" + logCv);
    }

    public synchronized void insert(SdkCloudPrinter t) {
        ContentValues cv = new ContentValues();

        cv.put("serverName", t.getServerName());
        cv.put("serverId", t.getServerId());
        cv.put("serverSecretKey", t.getServerSecretKey());
        cv.put("model", t.getModel());
        cv.put("bindStatus", t.getBindStatus());
        cv.put("brand", t.getBrand());
        cv.put("cardNo", t.getCardNo());
        cv.put("printType", t.getPrintType());
        cv.put("uid", t.getUid());
        cv.put("labelWidth", t.getLabelWidth());
        cv.put("labelHeight", t.getLabelHeight());
        cv.put("printerPort", t.getPrinterPort());

        // insert returns the new row id, or -1 when the row is rejected, for example for a
        // repeated uid or a null serverId.
        long result = db.insert("cloudPrinter",
                null, cv);

        // 日志中不输出密钥
        ContentValues logCv = new ContentValues(cv);
        logCv.remove("serverSecretKey");
        AppLogger.getInstance().writeLog("插入了云打印机配置：结果=" + result + ", 数据：" + logCv);
    }

    /**
     * Chooses the write by looking for a row with the same uid. A printer with uid 42 and no such
     * row goes to insert; otherwise update rewrites every column of the row with uid 42.
     */
    public void save(SdkCloudPrinter t) {
        String where = "uid=?";
        String[] whereValues = {"" + t.getUid()};

        ArrayList<SdkCloudPrinter> exists = query(where, whereValues);
        if (exists.size() == 0) {
            insert(t);
        } else {
            update(t);
        }
    }

    /**
     * A null where and null values return every row, and no match gives an empty list, not null.
     * Column 0 is the autoincrement id and is skipped. Indexes 1 to 12 follow the createTable
     * order, from serverName to printerPort.
     */
    public ArrayList<SdkCloudPrinter> query(String where, String[] whereValues) {
        ArrayList<SdkCloudPrinter> list = new ArrayList<SdkCloudPrinter>();

        Cursor cursor = db.query("cloudPrinter",
                null, where, whereValues, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String serverName = cursor.getString(1);
                    String serverId = cursor.getString(2);
                    String serverSecretKey = cursor.getString(3);
                    String model = cursor.getString(4);
                    int bindStatus = cursor.getInt(5);
                    int brand = cursor.getInt(6);
                    String cardNo = cursor.getString(7);
                    int printType = cursor.getInt(8);
                    long uid = cursor.getLong(9);
                    int labelWidth = cursor.getInt(10);
                    int labelHeight = cursor.getInt(11);
                    int printerPort = cursor.getInt(12);

                    SdkCloudPrinter cp = new SdkCloudPrinter();

                    cp.setServerName(serverName);
                    cp.setServerId(serverId);
                    cp.setServerSecretKey(serverSecretKey);
                    cp.setModel(model);
                    cp.setBindStatus(bindStatus);
                    cp.setBrand(brand);
                    cp.setCardNo(cardNo);
                    cp.setPrintType(printType);
                    cp.setUid(uid);
                    cp.setLabelWidth(labelWidth);
                    cp.setLabelHeight(labelHeight);
                    cp.setPrinterPort(printerPort);

                    list.add(cp);

                    cursor.moveToNext();
                }
            }

            // Closed only after the loop has copied every row into an object.
            cursor.close();
        }

        return list;
    }
}
