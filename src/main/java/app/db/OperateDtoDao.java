/*
 * Stores operation records for each vallaDorUid in the operateDto table and drives their upload.
 * Set and list fields are held as Gson JSON text and decoded again in queryList. insert writes a
 * row and then calls uploadPending, which on a background thread queries that uid's rows with
 * uploadCount below 5 and hands each to OperateDtoUploader.upload. A record has no id once read
 * back, so delete and incrementUploadCount find it by vallaDorUid plus updateDateTime.
 * resetUploadCount zeroes the counters so capped rows become eligible again.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.vo.VallaDorItemRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.ReturnBackItemQuantityItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.log.AppLog;
import app.manager.OperateDtoUploader;

public class OperateDtoDao {
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance on its
     * unsynchronized first check.
     */
    private static volatile OperateDtoDao instance;
    private SQLiteDatabase db;
    /**
     * The same Gson encodes the list columns in insert and decodes them in queryList, so both
     * directions share one configuration.
     */
    private Gson gson;

    private OperateDtoDao() {
        gson = JsonUtil.getGson();
        db = DatabaseProvider.getDatabase();
    }

    public static OperateDtoDao getInstance() {
        if (instance == null) {
            synchronized (OperateDtoDao.class) {
                if (instance == null) {
                    instance = new OperateDtoDao();
                }
            }
        }

        return instance;
    }

    /**
     * Removes every record for the uid, including ones still waiting to upload.
     */
    public synchronized void deleteByVallaDorUid(long vallaDorUid) {
        String where = "vallaDorUid=?";
        // The uid is bound as text. SQLite converts it to a number when comparing against the
        // BIGINT column, so 42 still matches the stored 42.
        String[] args = {"" + vallaDorUid};
        db.delete("operateDto", where, args);
    }

    public boolean createTable() {
        db = DatabaseProvider.getDatabase();

        // uploadCount defaults to 0, so a freshly inserted row always qualifies for the
        // uploadCount<5 filter.
        db.execSQL("CREATE TABLE IF NOT EXISTS operateDto" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "vallaDorUid BIGINT(19)," +
                "updateCashierUid BIGINT(19)," +
                "updateDateTime CHAR(19)," +
                "operateRemark VARCHAR(256)," +
                "cancelItemUidSet VARCHAR(512)," +
                "addItems VARCHAR(512)," +
                "type INT(8)," +
                "uploadCount INT DEFAULT 0," +
                "items VARCHAR(512)" +
                ");");

        return true;
    }

    /**
     * A record is keyed by vallaDorUid plus updateDateTime, not by id, because queryList never
     * reads id. No unique constraint covers that pair, so every row sharing it is deleted.
     */
    public synchronized void delete(OperateDtoRecord operateDtoRecord) {
        String where = "vallaDorUid=? AND updateDateTime=?";
        String[] args = {"" + operateDtoRecord.getVallaDorUid(), operateDtoRecord.getUpdateDateTime()};
        db.delete("operateDto", where, args);
    }

    public synchronized void incrementUploadCount(OperateDtoRecord operateDtoRecord) {
        ContentValues contentValues = new ContentValues();
        // The new count comes from the record's in-memory value, not the stored column. A record
        // read with uploadCount 2 writes 3 to every row sharing its vallaDorUid and
        // updateDateTime.
        int newUploadCount = operateDtoRecord.getUploadCount() + 1;
        contentValues.put("uploadCount", newUploadCount);

        String where = "vallaDorUid=? AND updateDateTime=?";
        String[] args = {"" + operateDtoRecord.getVallaDorUid(), operateDtoRecord.getUpdateDateTime()};
        db.update("operateDto", contentValues, where, args);
    }

    public synchronized void insert(OperateDtoRecord operateDtoRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("vallaDorUid", operateDtoRecord.getVallaDorUid());
        contentValues.put("updateCashierUid", operateDtoRecord.getUpdateCashierUid());
        contentValues.put("updateDateTime", operateDtoRecord.getUpdateDateTime());
        contentValues.put("operateRemark", operateDtoRecord.getOperateRemark());

        // Gson writes a null set or list as the JSON text null. queryList parses that back to
        // null, so the field round-trips as null.
        contentValues.put("cancelItemUidSet", gson.toJson(operateDtoRecord.getCancelItemUidSet()));
        contentValues.put("addItems", gson.toJson(operateDtoRecord.getAddItems()));
        contentValues.put("type", operateDtoRecord.getType());

        // items is always stored as a JSON array, "[]" when the list is null or empty, so the
        // column is never NULL for rows written here.
        if (CollectionUtil.isNotEmpty(operateDtoRecord.getItems())) {
            contentValues.put("items", gson.toJson(operateDtoRecord.getItems()));
        } else {
            List<ReturnBackItemQuantityItem> items = new ArrayList<>();
            contentValues.put("items", gson.toJson(items));
        }

        // The row must be inserted before uploadPending runs, otherwise its background query could
        // miss the new record.
        db.insert("operateDto", null, contentValues);

        // Uploads every pending record of this uid, not only the one just inserted, so earlier
        // records still under the cap are sent again.
        uploadPending(operateDtoRecord.getVallaDorUid());
    }

    /**
     * Not synchronized, unlike the other writers. It clears every nonzero counter in one
     * statement, so records at 5 or more are picked up again by the next uploadPending.
     */
    public void resetUploadCount() {
        ContentValues contentValues = new ContentValues();
        int newUploadCount = 0;
        contentValues.put("uploadCount", newUploadCount);

        String where = "uploadCount<>0";
        db.update("operateDto", contentValues, where, null);
    }

    /**
     * Rows come back highest type first. A null limit means no limit. Columns are read by position
     * from 1, vallaDorUid, through 9, items. id at 0 is skipped, so records carry no id.
     */
    public ArrayList<OperateDtoRecord> queryList(String searchKeywords, String[] values, String limit) {
        String tbnames = "operateDto";
        ArrayList<OperateDtoRecord> operateDtoRecordList = new ArrayList<>();
        // values is an array, so the log shows its reference, not the bound arguments.
        AppLog.info("GGG database = " + db + ", tbname = " + tbnames + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // limit is a SQL LIMIT string such as "10"; a record with type 3 comes before one with
        // type 1.
        Cursor cursor = db.query(tbnames, null, searchKeywords, values, null, null, "type DESC", limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long vallaDorUid = cursor.getLong(1);
                    long updateCashierUid = cursor.getLong(2);
                    String updateDateTime = cursor.getString(3);
                    String operateRemark = cursor.getString(4);
                    String cancelItemUidSet = cursor.getString(5);
                    String addItems = cursor.getString(6);
                    int type = cursor.getInt(7);
                    int uploadCount = cursor.getInt(8);
                    String returnItems = cursor.getString(9);

                    OperateDtoRecord operateDtoRecord = new OperateDtoRecord();
                    operateDtoRecord.setVallaDorUid(vallaDorUid);
                    operateDtoRecord.setUpdateCashierUid(updateCashierUid);
                    operateDtoRecord.setUpdateDateTime(updateDateTime);
                    operateDtoRecord.setOperateRemark(operateRemark);

                    // A NULL or empty column leaves the field unset on the record, instead of
                    // setting an empty collection.
                    if (StringUtils.isNotEmpty(cancelItemUidSet)) {
                        Type type2 = new TypeToken<Set<Long>>() {
                        }.getType();
                        Set<Long> cancelItemUidSet2 = gson.fromJson(cancelItemUidSet, type2);
                        operateDtoRecord.setCancelItemUidSet(cancelItemUidSet2);
                    }

                    if (StringUtils.isNotEmpty(addItems)) {
                        Type type3 = new TypeToken<List<VallaDorItemRecord>>() {
                        }.getType();
                        List<VallaDorItemRecord> addItems2 = gson.fromJson(addItems, type3);
                        operateDtoRecord.setAddItems(addItems2);
                    }

                    operateDtoRecord.setType(type);
                    operateDtoRecord.setUploadCount(uploadCount);

                    // The items column is decoded into ReturnBackItemQuantityItem objects and set
                    // through setItems.
                    if (StringUtils.isNotEmpty(returnItems)) {
                        Type listType = new TypeToken<List<ReturnBackItemQuantityItem>>() {
                        }.getType();
                        List<ReturnBackItemQuantityItem> returnItems2 = gson.fromJson(returnItems, listType);
                        operateDtoRecord.setItems(returnItems2);
                    }

                    operateDtoRecordList.add(operateDtoRecord);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return operateDtoRecordList;
    }

    /**
     * 异步上传该挂单下上传次数少于5次的操作记录
     */
    public void uploadPending(long vallaDorUid) {
        ThreadUtil.runAsync(new ThreadUtil.AsyncTaskCallback<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // A null limit fetches all qualifying rows. Rows with uploadCount 5 or more are
                // skipped until resetUploadCount sets them back to 0.
                ArrayList<OperateDtoRecord> recordList = OperateDtoDao.getInstance().queryList("uploadCount<5 AND vallaDorUid=?",
                        new String[]{String.valueOf(vallaDorUid)}, null);
                if (CollectionUtil.isNotEmpty(recordList)) {
                    for (OperateDtoRecord dto : recordList) {
                        // Records are uploaded one after another on this background thread, in the
                        // type DESC order from queryList.
                        OperateDtoUploader.upload(dto);
                    }
                }
                // The result is unused, because onPostExecute does nothing.
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {

            }
        });
    }
}
