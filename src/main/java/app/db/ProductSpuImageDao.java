/*
 * Creates the productspuimage table and reads its rows as SdkProductSpuImage objects, using the
 * database and tableName fields inherited from BaseDao. findCoverImage uses a product's attribute4
 * value as the spu key, selects cover rows through queryImages, and turns each stored path into a
 * full path with PathUtil.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.PathUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSpuImage;

import java.util.LinkedList;
import java.util.List;

public class ProductSpuImageDao extends BaseDao {

    private static ProductSpuImageDao instance;

    public synchronized static ProductSpuImageDao getInstance() {
        if (instance == null) {
            instance = new ProductSpuImageDao();
        }
        return instance;
    }

    private ProductSpuImageDao() {
        // The constructor sets only tableName, and createTable here is what assigns database from
        // DatabaseProvider.
        tableName = "productspuimage";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productspuimage " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,spu TEXT,isCover INTEGER,path TEXT,orderIndex INTEGER,createdDatetime TEXT,updatedDatetime TEXT,UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }


    /**
     * Returns null when no cover row has a non-empty path. When several rows qualify, the loop
     * keeps overwriting its result, so the last one in cursor order wins. Every qualifying image
     * has its path rewritten in place, not only the one returned.
     */
    public SdkProductSpuImage findCoverImage(SdkProduct sdkProduct) {
        String where = "spu=? AND isCover=?";
        // isCover is matched against the string "1", so only rows stored with a cover flag of 1
        // are returned.
        String[] args = new String[]{sdkProduct.getAttribute4(), "1"};
        List<SdkProductSpuImage> spuImages = queryImages(where, args);

        SdkProductSpuImage spuCove = null;
        if (spuImages.size() > 0) {
            for (SdkProductSpuImage spuImage : spuImages) {
                if (spuImage.getPath() != null && !spuImage.getPath().equals("")) {
                    spuImage.setPath(PathUtil.getFullPath(spuImage.getPath()));

                    spuCove = spuImage;
                }
            }
        }

        return spuCove;
    }

    public List<SdkProductSpuImage> queryImages(String selection, String[] selectionArgs) {
        List<SdkProductSpuImage> spuImages = new LinkedList<>();

        // The column indexes below follow table order: 0 is id and is skipped, then userId at 1
        // through updatedDatetime at 8.
        Cursor cursor = database.query("productspuimage", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String spu = cursor.getString(3);
                    int isCover = cursor.getInt(4);
                    String path = cursor.getString(5);
                    int orderIndex = cursor.getInt(6);
                    String createdDatetime = cursor.getString(7);
                    String updatedDatetime = cursor.getString(8);

                    SdkProductSpuImage spuImage = new SdkProductSpuImage(userId, uid, spu, isCover, path, orderIndex, createdDatetime, updatedDatetime);
                    spuImages.add(spuImage);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return spuImages;
    }
}
