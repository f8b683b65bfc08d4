/*
 * Stores cloud-synced product recognition images in the aiImagesCloud table, one row per imageId,
 * and keeps the recognition session's registered identities in step with that table. save inserts
 * or updates a row for an enabled local product barcode and then registers the row's Base64
 * feature with the active SyncSession. deleteByImageId removes three things together: the row, the
 * image file under AppPaths.imageDir and the session identity. reRegisterAll rebuilds the session
 * from every stored feature. The query helpers turn rows into AiImageCloud, AiImage summaries or
 * AiPictureDetail entries, ordered newest updateDateTime first. Callers get the shared instance
 * from getInstance and run createTable first, so the table and its indexes exist.
 */
package app.db;

import cn.valririo.www.valririo_pos_android_new.mo.DatabaseHolder;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import ai.imagesync.AppPaths;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiPictures;

import com.pospalai.bean.Identity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

import app.recognition.SessionHolder;
import pc.SyncSession;

public class AiImageCloudDao {

    /**
     * The order of these columns fixes the cursor positions that reRegisterAll reads: 0 is
     * barcode, 1 is imageId and 2 is feature.
     */
    private static final String[] FEATURE_COLUMNS = new String[]{"barcode", "imageId", "feature"};

    /**
     * findCloudImages and findMissingImages read positions 0 to 5 in this order. feature is not in
     * the list, so the objects they build carry no feature data.
     */
    private static final String[] FULL_COLUMNS = new String[]{"userId", "collectUsrId", "barcode", "imageId", "updateDateTime", "createdDateTime"};

    private static AiImageCloudDao instance;

    /**
     * Projection used by findSummaries and findPictureDetails. Position 2 holds the text timestamp
     * that parseTime converts.
     */
    private static final String[] SUMMARY_COLUMNS = new String[]{"barcode", "imageId", "updateDateTime"};

    /**
     * Created on the first parseTime call and reused by every later call.
     */
    SimpleDateFormat dateFormat;

    /**
     * Taken from DatabaseHolder when the instance is built and replaced each time createTable
     * runs.
     */
    private SQLiteDatabase database;

    private AiImageCloudDao() {
        this.database = DatabaseHolder.getDatabase();
    }

    /**
     * Turns stored "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds in the device's default time
     * zone. A null or unparsable value is printed and yields 0, so callers get 0 instead of an
     * exception.
     */
    private long parseTime(String str) {
        try {
            if (dateFormat == null)
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return dateFormat.parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static synchronized AiImageCloudDao getInstance() {
        if (instance == null) {
            instance = new AiImageCloudDao();
        }
        return instance;
    }

    /**
     * Fetches the database from DatabaseHolder again before creating anything, so all later calls
     * use that handle. UNIQUE(imageId) allows at most one row per image. The two indexes serve the
     * queries ordered by updateDateTime and the barcode lookups and groupings.
     */
    public boolean createTable() {
        database = DatabaseHolder.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS aiImagesCloud (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,collectUsrId INTEGER,barcode TEXT,imageId TEXT,updateDateTime TEXT,createdDateTime TEXT,feature TEXT,UNIQUE(imageId));";
        database.execSQL(createSql);
        database.execSQL("CREATE INDEX IF NOT EXISTS `aiImagesCloudUpdateDateTimeIdx` ON `aiImagesCloud` (`updateDateTime`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `aiImagesCloudBarcodeUpdateDateTimeIdx` ON `aiImagesCloud` (`barcode`,`updateDateTime`);");
        return true;
    }

    /**
     * Deletes rows using a clause the caller builds. Unlike deleteByImageId, it does not touch
     * image files or the recognition session.
     */
    public synchronized void deleteByWhere(String where, String[] whereArgs) {
        database.delete("aiImagesCloud", where, whereArgs);
    }

    /**
     * Removes the row first, then the image file named after the imageId, then the session
     * identity. The file step is skipped when no such file exists.
     */
    public synchronized void deleteByImageId(String imageId) {
        database.delete("aiImagesCloud", "imageId=?", new String[]{imageId});
        File file = new File(AppPaths.imageDir + File.separator + imageId);
        if (file.exists()) {
            file.delete();
            AppLog.info("dev---->删除图片成功 " + imageId);
        }

        // Only a SyncSession holds registered identities, so other session types are left alone.
        // applyChanges commits the removal.
        SessionHolder sessionHolder = SessionHolder.INSTANCE;
        if (sessionHolder.getSession() != null && sessionHolder.getSession() instanceof SyncSession) {
            SyncSession syncSession = (SyncSession) sessionHolder.getSession();
            syncSession.removeImage(imageId);
            syncSession.applyChanges();
        }


    }

    public List<AiImageCloud> findByImageId(String imageId) {
        return findCloudImages("imageId=?", new String[]{imageId});
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a list that may be empty. Each
     * id costs one query, and ids with no row add nothing.
     */
    public List<AiImageCloud> findByImageIds(List<String> imageIdList) {
        if (CollectionUtil.isEmpty(imageIdList))
            return null;
        List<AiImageCloud> list = new ArrayList(imageIdList.size());
        for (String imageId : imageIdList) {
            List<AiImageCloud> ls = findByImageId(imageId);
            if (CollectionUtil.isNotEmpty(ls))
                list.addAll(ls);
        }
        return list;
    }

    /**
     * The query groups by barcode, so the count is the number of distinct barcodes, not the number
     * of rows. Rows with a null barcode form one group. countAllRows gives the total number of
     * rows.
     */
    public int countRows() {
        int result;
        Cursor cursor = this.database.query("aiImagesCloud", new String[]{"id"}, null, null, "barcode", null, null);
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        } else {
            result = 0;
        }
        return result;
    }

    public int countAllRows() {
        int result;
        Cursor cursor = this.database.query("aiImagesCloud", new String[]{"id"}, null, null, null, null, null);
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Returns without touching the table or the session when no product with this barcode has
     * enable set to "1". Otherwise it looks up the imageId: if there is no row it inserts one, and
     * if there is a row it updates every column except imageId. userId is not written on either
     * path. In both cases the feature is then registered with the session.
     */
    public synchronized void save(AiImageCloud aiImageCloud) {
        if (!ProductDao.getInstance().exists("barcode=? AND enable=?", new String[]{aiImageCloud.getBarcode(), "1"})) {
            AppLog.info("dev----->本地不存在该条码: " + aiImageCloud.getBarcode());
            return;
        }
        // A limit of "1" is enough because UNIQUE(imageId) allows at most one match.
        List<AiImage> imageList = findSummaries("imageId=?", new String[]{aiImageCloud.getImageId()}, null, "1");
        if (CollectionUtil.isEmpty(imageList)) {
            //数据库插入
            ContentValues values = new ContentValues();
            values.put("collectUsrId", aiImageCloud.getCollectUserId());
            values.put("barcode", aiImageCloud.getBarcode());
            values.put("imageId", aiImageCloud.getImageId());
            values.put("createdDateTime", aiImageCloud.getCreatedDatetime());
            values.put("updateDateTime", aiImageCloud.getUpdatedDatetime());
            values.put("feature", aiImageCloud.getFeature());

            // The insert result is only logged; Android's insert reports failure as -1 instead of
            // throwing.
            long ret = database.insert("aiImagesCloud", null, values);
            AppLog.info("dev----->数据库插入成功 : " + aiImageCloud.getImageId() + "   ret = " + ret);

        } else {
            //数据库更新
            ContentValues values = new ContentValues();
            values.put("collectUsrId", aiImageCloud.getCollectUserId());
            values.put("barcode", aiImageCloud.getBarcode());
            values.put("createdDateTime", aiImageCloud.getCreatedDatetime());
            values.put("updateDateTime", aiImageCloud.getUpdatedDatetime());
            values.put("feature", aiImageCloud.getFeature());

            long ret = database.update("aiImagesCloud", values, "imageId=?", new String[]{aiImageCloud.getImageId()});
            AppLog.info("dev----->数据库更新成功 : " + aiImageCloud.getImageId() + "   ret = " + ret);
        }
        registerFeature(aiImageCloud.getImageId(), aiImageCloud.getBarcode(), aiImageCloud.getFeature());
    }

    /**
     * Returns the newest updateDateTime as stored text, or null when the table is empty. Because
     * the date format has a fixed width, descending text order is also newest-first in time.
     */
    public String getLastUpdateTime() {
        String lastQueryTime = null;
        Cursor cursor = database.query("aiImagesCloud", new String[]{"updateDateTime"}, null, null, null, null, "updateDateTime DESC", "1");

        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                lastQueryTime = cursor.getString(0);
            }
            cursor.close();
        }

        AppLog.info("dev----->lastQueryTime = " + lastQueryTime);
        return lastQueryTime;
    }

    /**
     * Does nothing when no SyncSession is active. An empty feature is logged and not registered.
     * Otherwise the Base64 text is decoded to bytes and registered with imageId as the identity
     * and barcode as the category, then applied at once.
     */
    public synchronized void registerFeature(String imageId, String barcode, String feature) {
        SyncSession syncSession = SessionHolder.INSTANCE.getSyncSession();
        if (syncSession != null) {
            if (StringUtils.isNotEmpty(feature)) {
                Identity identity = new Identity();
                identity.setIdentityID(imageId);
                identity.setCategoryID(barcode);
                identity.setFeature(Base64.decode(feature, 2));
                syncSession.registerIdentity(identity);
                syncSession.applyChanges();
                AppLog.info("dev---->applyChanges 注册图片：" + imageId);
            } else {
                AppLog.info("dev---->特征值不能为空，注册失败:" + imageId);
            }
        }
    }

    /**
     * Rebuilds the session from the table. clearAll runs only when at least one row exists, so an
     * empty table leaves the session's current identities in place. Rows with an empty feature are
     * skipped. A single applyChanges after the loop commits all registrations, and count reports
     * how many were registered.
     */
    public synchronized void reRegisterAll() {
        SessionHolder sessionHolder = SessionHolder.INSTANCE;
        if (sessionHolder.getSession() != null && sessionHolder.getSession() instanceof SyncSession) {
            SyncSession syncSession = (SyncSession) sessionHolder.getSession();
            String barcode;
            String imageId;
            String feature;
            Identity identity;
            Cursor cursor = this.database.query("aiImagesCloud", FEATURE_COLUMNS, null, null, null, null, "updateDateTime DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    AppLog.info("dev----->deleteALL");
                    syncSession.clearAll();
                    int count = 0;
                    while (!cursor.isAfterLast()) {
                        barcode = cursor.getString(0);
                        imageId = cursor.getString(1);
                        feature = cursor.getString(2);
                        if (StringUtils.isNotEmpty(feature)) {
                            count++;
                            identity = new Identity();
                            identity.setIdentityID(imageId);
                            identity.setCategoryID(barcode);
                            identity.setFeature(Base64.decode(feature, 2));
                            int ret = syncSession.registerIdentity(identity);
                            AppLog.info("dev--->registerID " + imageId + "    ret = " + ret);
                        }
                        cursor.moveToNext();
                    }
                    int ret = syncSession.applyChanges();
                    AppLog.info("dev---->共注册 = " + count + "  ret = " + ret);
                }
                cursor.close();
            }
        }
    }

    /**
     * Builds one AiPictures entry per barcode from up to 90 barcode groups. When onlyInvalid is
     * true, barcodes that still resolve to a local product are dropped, leaving only barcodes with
     * no product. Barcodes whose detail query finds nothing are skipped. Returns null when the
     * table has no rows.
     */
    public List<AiPictures> buildPictures(boolean onlyInvalid) {
        List<AiImage> imageList = findSummaries(null, null, "barcode", "90");
        if (CollectionUtil.isEmpty(imageList)) {
            return null;
        }
        List<AiPictures> aiPictures = new ArrayList(imageList.size());
        for (AiImage aiImage : imageList) {
            String code = aiImage.getBarcode();
            SdkProduct product = ProductDao.getInstance().findByBarcodeSimple(code);
            if (onlyInvalid && product != null) {
                continue;
            }
            // Each entry lists every image of that barcode, newest first, with its file path under
            // AppPaths.imageDir.
            List<AiPictureDetail> pictureList = findPictureDetails("barcode=?", new String[]{code});
            if (CollectionUtil.isNotEmpty(pictureList)) {
                aiPictures.add(new AiPictures(code, pictureList, product, aiImage.getUpdateTime()));
            }
        }
        return aiPictures;
    }

    /**
     * Maps each matching row to an AiImageCloud without its feature, newest first. When nothing
     * matches it returns an empty list, never null.
     */
    public List<AiImageCloud> findCloudImages(String selection, String[] selectionArgs) {
        String userId;
        String collectUserId;
        String barcode;
        String imageId;
        String updatedDatetime;
        String createdDatetime;
        List<AiImageCloud> result = new ArrayList();
        Cursor cursor = this.database.query("aiImagesCloud", FULL_COLUMNS, selection, selectionArgs, null, null, "updateDateTime DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    AiImageCloud aiImageCloud = new AiImageCloud();
                    userId = cursor.getString(0);
                     collectUserId = cursor.getString(1);
                     barcode = cursor.getString(2);
                     imageId = cursor.getString(3);
                     updatedDatetime = cursor.getString(4);
                     createdDatetime = cursor.getString(5);
                    aiImageCloud.setUserId(userId);
                    aiImageCloud.setCollectUserId(collectUserId);
                    aiImageCloud.setBarcode(barcode);
                    aiImageCloud.setImageId(imageId);
                    aiImageCloud.setUpdatedDatetime(updatedDatetime);
                    aiImageCloud.setCreatedDatetime(createdDatetime);
                    result.add(aiImageCloud);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Builds summary rows whose timestamp has gone through parseTime, so an unparsable time
     * arrives as 0. groupBy and limit are passed straight to the SQL query; buildPictures passes
     * "barcode" and "90" to get one row per barcode.
     */
    public List<AiImage> findSummaries(String selection, String[] selectionArgs, String groupBy, String limit) {
        String barcode;
        String imageId;
        long date;
        List<AiImage> result = new ArrayList<>();
        Cursor cursor = this.database.query("aiImagesCloud", SUMMARY_COLUMNS, selection, selectionArgs, groupBy, null, "updateDateTime DESC", limit);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    barcode = cursor.getString(0);
                    imageId = cursor.getString(1);
                    date = parseTime(cursor.getString(2));
                    result.add(new AiImage(barcode, imageId, date));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * The path is built only from AppPaths.imageDir and the imageId. This method does not check
     * whether the file exists.
     */
    public List<AiPictureDetail> findPictureDetails(String selection, String[] selectionArgs) {
        Cursor cursor = this.database.query("aiImagesCloud", SUMMARY_COLUMNS, selection, selectionArgs, null, null, "updateDateTime DESC");
        List<AiPictureDetail> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getString(0);
                    String imageId = cursor.getString(1);  // imageId
                    long date = parseTime(cursor.getString(2));  // updateDateTime

                    result.add(new AiPictureDetail(new StringBuffer()
                            .append(AppPaths.imageDir)
                            .append(File.separator)
                            .append(imageId).toString(),
                            imageId, date));

                    cursor.moveToNext();
                }

            }
            cursor.close();

        }

        return result;
    }

    /**
     * Walks every row newest first and keeps the rows whose image file is missing, stopping once
     * limit rows are found. For example, limit 20 with only 5 missing files scans the whole table
     * and returns 5. A limit of 0 or less still returns the first missing row, because the size
     * check runs after the row is added.
     */
    public List<AiImageCloud> findMissingImages(int limit) {
        String userId;
        String collectUserId;
        String barcode;
        String imageId;
        String updatedDatetime;
        String createdDatetime;
        List<AiImageCloud> result = new ArrayList<>();
        Cursor cursor = database.query("aiImagesCloud", FULL_COLUMNS, null, null, null, null, "updateDateTime DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    userId = cursor.getString(0);
                     collectUserId = cursor.getString(1);
                     barcode = cursor.getString(2);
                    imageId = cursor.getString(3);
                     updatedDatetime = cursor.getString(4);
                     createdDatetime = cursor.getString(5);
                    File imgFile = new File(AppPaths.imageDir + File.separator + imageId);
                    if (!imgFile.exists()) {
                        AiImageCloud aiImageCloud = new AiImageCloud();
                        aiImageCloud.setUserId(userId);
                        aiImageCloud.setCollectUserId(collectUserId);
                        aiImageCloud.setBarcode(barcode);
                        aiImageCloud.setImageId(imageId);
                        aiImageCloud.setUpdatedDatetime(updatedDatetime);
                        aiImageCloud.setCreatedDatetime(createdDatetime);
                        result.add(aiImageCloud);
                        // The cursor is closed here because this early return skips the close
                        // below.
                        if (result.size() >= limit) {
                            cursor.close();
                            return result;
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Removes rows only. Image files and the session's identities stay as they are.
     */
    public void deleteAll() {
        this.database.delete("aiImagesCloud", null, null);
    }

}
