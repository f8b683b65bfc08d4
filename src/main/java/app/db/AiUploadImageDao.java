/*
 * Keeps a table of images queued for AI upload, one row per generated uid, each with an upload
 * counter. Callers get the shared instance and run createTable once the database exists. They then
 * call createImage to add rows, queryImages to fetch them with the least-uploaded first,
 * incrementUploadCount after an upload and delete to drop a row. Every method that touches rows is
 * synchronized on the one instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.RamStatic;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ai.AiUploadImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class AiUploadImageDao {
    /**
     * Bound when the instance is built and bound again by createTable, so later calls use the
     * handle the provider returned at table-creation time.
     */
    private SQLiteDatabase database = DatabaseProvider.getDatabase();
    private static AiUploadImageDao instance;

    private AiUploadImageDao() {
    }

    public static synchronized AiUploadImageDao getInstance() {
        if (instance == null) {
            instance = new AiUploadImageDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // UNIQUE(uid) makes the generated uid, not the autoincrement id, the row identity that
        // delete and incrementUploadCount match on.
        String createTableSql = "CREATE TABLE IF NOT EXISTS aiUploadImages (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "fileName TEXT," +
                "savePath TEXT," +
                "uploadCount INT(11)," +
                "dateTime TEXT," +
                "updateDateTime TEXT," +
                "UNIQUE(uid));";
        database.execSQL(createTableSql);

        return true;
    }

    public synchronized void delete(AiUploadImage image) {
        // A null image is ignored and nothing is deleted.
        if (image == null) {
            return;
        }

        database.delete("aiUploadImages", "uid=?", new String[]{"" + image.getUid()});
    }

    /**
     * Creates a fresh uid and starts uploadCount at 0. RamStatic.loginAccount must be set, because its
     * user id is stored. The stored dateTime comes from a separate clock read, not from the
     * returned object.
     */
    public synchronized AiUploadImage createImage(String fileName, String savePath) {
        AiUploadImage image = new AiUploadImage(NumberUtil2.generateUid(), RamStatic.loginAccount.getUserId(),
                fileName, savePath, 0, DateUtil.now());
        ContentValues values = new ContentValues();
        values.put("uid", image.getUid());
        values.put("userId", image.getUserId());
        values.put("fileName", image.getFileName());
        values.put("savePath", image.getSavePath());
        values.put("uploadCount", image.getUploadCount());
        values.put("dateTime", DateUtil.now());
        values.put("updateDateTime", DateUtil.now());
        database.insert("aiUploadImages", null, values);
        return image;
    }

    public synchronized ArrayList<AiUploadImage> queryImages(String where, String[] whereArgs, String limit) {
        // Rows are ordered by uploadCount ascending, so a limit of "1" returns the image uploaded
        // the fewest times.
        Cursor cursor = database.query("aiUploadImages", null, where, whereArgs, null, null, "uploadCount ASC", limit);
        if (cursor == null) {
            return null;
        }

        // No rows gives null, not an empty list, so callers must check for null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        ArrayList<AiUploadImage> images = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            // Column 0 is the autoincrement id and is skipped. The indices follow the CREATE TABLE
            // order, so reordering columns there shifts these reads.
            long uid = cursor.getLong(1);
            long userId = cursor.getLong(2);
            String fileName = cursor.getString(3);
            String savePath = cursor.getString(4);
            int uploadCount = cursor.getInt(5);
            String dateTime = cursor.getString(6);
            String updateDateTime = cursor.getString(7);

            AiUploadImage image = new AiUploadImage(uid, userId, fileName, savePath, uploadCount, dateTime);
            images.add(image);
            cursor.moveToNext();
        }
        cursor.close();

        return images;
    }

    public synchronized void incrementUploadCount(AiUploadImage image) {
        ContentValues values = new ContentValues();
        // The new count comes from the object, not the stored row: an object holding 2 writes 3
        // and still holds 2 afterwards.
        values.put("uploadCount", image.getUploadCount() + 1);
        values.put("updateDateTime", DateUtil.now());
        database.update("aiUploadImages", values, "uid=?", new String[]{"" + image.getUid()});
    }

}
