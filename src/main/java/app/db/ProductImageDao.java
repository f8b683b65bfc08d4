/*
 * Stores product images in the productimage table, keyed by image uid and indexed by product uid.
 * insert upserts an image by uid, delete removes it by uid, and query lists images with cover
 * images first. getImagePath builds on query to return a single path per product.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkProductImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of the products, by product uid and barcode; isCover=1 marks the picture shown for it.
 */
public class ProductImageDao extends BaseDao {
    private static ProductImageDao instance;

    public static synchronized ProductImageDao getInstance() {
        if (instance == null) {
            instance = new ProductImageDao();
        }
        return instance;
    }

    private ProductImageDao() {
        tableName = "productimage";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) is what makes the CONFLICT_REPLACE in insert act as an upsert per image.
        database.execSQL("CREATE TABLE IF NOT EXISTS productimage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,productUid INTEGER,barcode TEXT,productName TEXT,path TEXT,isCover INTEGER,UNIQUE(uid));");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productImageProductUidIdx` ON `productimage` (`productUid`);");
        return true;
    }

    /**
     * Stores the image under its product (taken from getSdkProduct() when set); an image with a
     * stored uid is replaced.
     */
    public synchronized void insert(SdkProductImage image) {
        ContentValues values = new ContentValues();
        values.put("uid", image.getUid());
        // When the image carries its product, the product's uid, barcode and name win over the
        // image's own copies of them.
        if (image.getSdkProduct() != null) {
            values.put("productUid", image.getSdkProduct().getUid());
            values.put("barcode", image.getSdkProduct().getBarcode());
            values.put("productName", image.getSdkProduct().getName());
        } else {
            values.put("productUid", image.getProductUid());
            values.put("barcode", image.getBarcode());
            values.put("productName", image.getProductName());
        }
        values.put("path", image.getPath());
        values.put("isCover", image.getIsCover());
        // On a uid conflict SQLite deletes the old row and inserts a new one, which gets a new id;
        // the replaced image therefore sorts after other images with the same isCover.
        database.insertWithOnConflict(tableName, null, values, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only the uid is used; an image whose uid is not stored deletes nothing.
     */
    public synchronized void delete(SdkProductImage image) {
        database.delete(tableName, "uid=?", new String[]{String.valueOf(image.getUid())});
    }

    public List<SdkProductImage> query(String selection, String[] selectionArgs) {
        List<SdkProductImage> images = new ArrayList<>();
        // isCover DESC places cover rows (isCover 1) ahead of the others; among equal values, the
        // older id comes first.
        Cursor cursor = database.query(tableName, new String[]{"uid", "productUid", "barcode", "productName", "path", "isCover"},
                selection, selectionArgs, null, null, "isCover DESC, id");
        while (cursor.moveToNext()) {
            SdkProductImage image = new SdkProductImage(cursor.getLong(0));
            image.setProductUid(cursor.getLong(1));
            image.setBarcode(cursor.getString(2));
            image.setProductName(cursor.getString(3));
            image.setPath(cursor.getString(4));
            image.setIsCover(cursor.getInt(5));
            images.add(image);
        }
        cursor.close();
        return images;
    }

    /** The path of the product's cover image (else its first image), or null when it has none. */
    public String getImagePath(long productUid) {
        // Example: rows id 3 with isCover 0 and id 5 with isCover 1 give id 5 first, so its path
        // is returned; with no images the list is empty and the result is null.
        List<SdkProductImage> images = query("productUid=?", new String[]{String.valueOf(productUid)});
        return images.isEmpty() ? null : images.get(0).getPath();
    }
}
