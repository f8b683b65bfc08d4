/*
 * Persists USB printer descriptions (SdkUsbInfo) in the printer table. save is an upsert: it looks
 * a printer up by vendorId, productId, vendorName, productName and serialNumber, then calls insert
 * or update. findByDevice maps a connected UsbDevice to its stored entry. migrateLegacyTable
 * copies rows from the older printe table into printer and then drops printe. Writers are
 * synchronized on the DAO; save and findByDevice are not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;

import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.CollectionUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import app.log.AppLog;

/**
 * 打印机
 */
public class PrinterDao {
    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile PrinterDao instance;
    private SQLiteDatabase db;

    private PrinterDao() {
        db = DatabaseProvider.getDatabase();
    }

    public static PrinterDao getInstance() {
        if (instance == null) {
            synchronized (PrinterDao.class) {
                if (instance == null) {
                    instance = new PrinterDao();
                }
            }
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseProvider.getDatabase();

        // In SQLite, NULLs inside a UNIQUE key count as distinct. Two rows with the same ids and a
        // NULL serialNumber or name therefore do not conflict. protocolType has TEXT affinity but
        // is read back with getInt.
        db.execSQL("CREATE TABLE IF NOT EXISTS printer" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "vendorId INTEGER," +
                "productId INTEGER," +
                "deviceName TEXT," +
                "protocolType TEXT," +
                "type TEXT," +
                "extraType INTEGER," +
                "vendorName TEXT," +
                "productName TEXT," +
                "serialNumber TEXT," +
                "UNIQUE(vendorId, productId, protocolType, vendorName, productName,serialNumber)" +
                ");");

        return true;
    }

    /**
     * Matches on vendorId, productId and protocolType only, so every stored row of that model and
     * protocol is removed whatever its names or serial; the deleted-row count is logged.
     */
    public synchronized void deleteByProtocol(SdkUsbInfo sdkUsbInfo) {
        String where = "vendorId=? AND productId=? AND protocolType=?";
        String[] args = {"" + sdkUsbInfo.getVendorId(), "" + sdkUsbInfo.getProductId(), "" + sdkUsbInfo.getProtocolType()};
        int r = db.delete("printer", where, args);
        AppLog.infoWithValue("chllll usbPrinter del res ===", r);
    }

    /**
     * Ignores protocolType and serialNumber, so all rows of that model with the same vendor and
     * product names go.
     */
    public synchronized void deleteByVendorAndProduct(SdkUsbInfo sdkUsbInfo) {
        String where = "vendorId=? AND productId=? AND vendorName=? AND productName=?";
        String[] args = {"" + sdkUsbInfo.getVendorId(), "" + sdkUsbInfo.getProductId(), sdkUsbInfo.getVendorName(),
                sdkUsbInfo.getProductName()};
        db.delete("printer", where, args);
    }

    public synchronized void update(SdkUsbInfo sdkUsbInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vendorId", sdkUsbInfo.getVendorId());
        contentValues.put("productId", sdkUsbInfo.getProductId());
        contentValues.put("deviceName", sdkUsbInfo.getDeviceName());
        contentValues.put("protocolType", sdkUsbInfo.getProtocolType());
        contentValues.put("type", sdkUsbInfo.getType());
        contentValues.put("extraType", sdkUsbInfo.getExtraType());
        contentValues.put("vendorName", sdkUsbInfo.getVendorName());
        contentValues.put("productName", sdkUsbInfo.getProductName());
        contentValues.put("serialNumber", sdkUsbInfo.getSerialNumber());

        // The match leaves out serialNumber, so every row with the same ids and names is
        // rewritten, serialNumber included, with this object's values.
        String where = "vendorId=? AND productId=? AND vendorName=? AND productName=?";
        String[] args = {"" + sdkUsbInfo.getVendorId(), "" + sdkUsbInfo.getProductId(), sdkUsbInfo.getVendorName(),
                sdkUsbInfo.getProductName()};
        db.update("printer", contentValues, where, args);
    }

    public synchronized void insert(SdkUsbInfo sdkUsbInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vendorId", sdkUsbInfo.getVendorId());
        contentValues.put("productId", sdkUsbInfo.getProductId());
        contentValues.put("deviceName", sdkUsbInfo.getDeviceName());
        contentValues.put("protocolType", sdkUsbInfo.getProtocolType());
        contentValues.put("type", sdkUsbInfo.getType());
        contentValues.put("extraType", sdkUsbInfo.getExtraType());
        contentValues.put("vendorName", sdkUsbInfo.getVendorName());
        contentValues.put("productName", sdkUsbInfo.getProductName());
        contentValues.put("serialNumber", sdkUsbInfo.getSerialNumber());

        // The returned row id is not checked.
        db.insert("printer", null, contentValues);
    }

    /**
     * The lookup includes serialNumber but update does not. With a stored row of serial A, saving
     * serial B inserts a second row, while saving serial A again rewrites all rows of that model.
     * The lookup and the write are separate calls, each holding the lock only on its own.
     */
    public void save(SdkUsbInfo sdkUsbInfo) {
        String where = "vendorId=? AND productId=? AND vendorName=? AND productName=? AND serialNumber=?";
        String[] args = {"" + sdkUsbInfo.getVendorId(), "" + sdkUsbInfo.getProductId(), sdkUsbInfo.getVendorName(),
                sdkUsbInfo.getProductName(), sdkUsbInfo.getSerialNumber()};

        ArrayList<SdkUsbInfo> sdkUsbInfoList = queryList(where, args);
        if (sdkUsbInfoList.size() == 0) {
            insert(sdkUsbInfo);
        } else {
            update(sdkUsbInfo);
        }
    }

    public SdkUsbInfo findByDevice(UsbDevice device) {
        String where = "vendorId=? AND productId=? AND vendorName=? AND productName=?";
        // Concatenation turns a null manufacturer or product name into the text "null", which
        // matches only rows whose stored name is literally that text.
        String[] args = {"" + device.getVendorId(), "" + device.getProductId(), "" + device.getManufacturerName(),
                "" + device.getProductName()};

        ArrayList<SdkUsbInfo> usbInfoList = queryList(where, args);
        if (CollectionUtil.isNotEmpty(usbInfoList)) {
            // Returns the first matching row, in whatever order the query returns them, or null
            // when none match.
            return usbInfoList.get(0);
        }

        return null;
    }

    /**
     * Columns are read by position from 1, vendorId, through 9, serialNumber. id is skipped, so
     * returned objects carry no id.
     */
    public ArrayList<SdkUsbInfo> queryList(String searchKeywords, String[] values) {
        ArrayList<SdkUsbInfo> sdkUsbInfoList = new ArrayList<>();
        Cursor cursor = db.query("printer", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int vendorId = cursor.getInt(1);
                    int productId = cursor.getInt(2);
                    String deviceName = cursor.getString(3);
                    int protocolType = cursor.getInt(4);
                    int type = cursor.getInt(5);
                    int extraType = cursor.getInt(6);
                    String vendorName = cursor.getString(7);
                    String productName = cursor.getString(8);
                    String serialNumber = cursor.getString(9);

                    SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
                    sdkUsbInfo.setVendorId(vendorId);
                    sdkUsbInfo.setProductId(productId);
                    sdkUsbInfo.setDeviceName(deviceName);
                    sdkUsbInfo.setProtocolType(protocolType);
                    sdkUsbInfo.setType(type);
                    sdkUsbInfo.setExtraType(extraType);
                    sdkUsbInfo.setVendorName(vendorName);
                    sdkUsbInfo.setProductName(productName);
                    sdkUsbInfo.setSerialNumber(serialNumber);

                    sdkUsbInfoList.add(sdkUsbInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkUsbInfoList;
    }

    /**
     * Runs only while printe exists, and the table is dropped at the end, so later calls return at
     * once.
     */
    public void migrateLegacyTable() {
        if (!DatabaseProvider.tableExists("printe")) {
            return;
        }

        Cursor cursor = db.query("printe", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Only columns 1 through 6 are copied, so migrated rows have NULL vendorName,
                    // productName and serialNumber. Such rows are then found by protocol-based
                    // queries but never by findByDevice's name match.
                    int vendorId = cursor.getInt(1);
                    int productId = cursor.getInt(2);
                    String deviceName = cursor.getString(3);
                    int protocolType = cursor.getInt(4);
                    int type = cursor.getInt(5);
                    int extraType = cursor.getInt(6);

                    SdkUsbInfo sdkUsbInfo = new SdkUsbInfo();
                    sdkUsbInfo.setVendorId(vendorId);
                    sdkUsbInfo.setProductId(productId);
                    sdkUsbInfo.setDeviceName(deviceName);
                    sdkUsbInfo.setProtocolType(protocolType);
                    sdkUsbInfo.setType(type);
                    sdkUsbInfo.setExtraType(extraType);

                    String where = "vendorId=? AND productId=? AND protocolType=?";
                    String[] args = {"" + vendorId, "" + productId, "" + protocolType};
                    // 新表中尚无相同条目时才迁入，避免重复
                    if (CollectionUtil.isEmpty(queryList(where, args))) {
                        insert(sdkUsbInfo);
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // The drop happens even when printe had no rows.
        DatabaseProvider.dropTable("printe");
    }
}
