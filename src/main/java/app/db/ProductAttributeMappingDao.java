/*
 * Stores which product attributes apply to which products in productAttr_mapping, with a per-pair
 * suggest value, and reads matching rows back as SdkProductAttributeMapping objects. createTable
 * refreshes the shared database handle. query reads columns by position in table order.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductAttributeMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import app.log.AppLog;

public class ProductAttributeMappingDao {
    private static ProductAttributeMappingDao instance;
    private SQLiteDatabase database = DatabaseProvider.getDatabase();

    private ProductAttributeMappingDao() {
    }

    /**
     * Lazily builds the single instance under the class lock.
     */
    public static synchronized ProductAttributeMappingDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributeMappingDao();
        }

        return instance;
    }

    /**
     * 创建数据库表
     */
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // UNIQUE(productAttributeUid, productUid) allows at most one row per attribute and product
        // pair. suggest defaults to 0 when an insert leaves it out.
        String sql = "CREATE TABLE IF NOT EXISTS productAttr_mapping (" +

                "id INTEGER PRIMARY KEY AUTOINCREMENT," +

                "productAttributeUid INTEGER," +
                "productUid INTEGER," +
                "suggest smallint(4) NULL DEFAULT 0," +

                "UNIQUE(productAttributeUid, productUid)" +
                ");";
        database.execSQL(sql);
        return true;

    }

    public ArrayList<SdkProductAttributeMapping> query(String keywords, String[] values) {
        ArrayList<SdkProductAttributeMapping> sdkProductAttributeMappings = new ArrayList<SdkProductAttributeMapping>();
        AppLog.i("GGG database = " + database + ", tbname = productAttr_mapping, searchKeywords = " + keywords + ", values = " + values);
        // Null columns return all columns in table order: id 0, productAttributeUid 1, productUid
        // 2, suggest 3, matching the reads below.
        Cursor cursor = database.query("productAttr_mapping", null, keywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long productAttributeUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    // Read as a short, matching the smallint column.
                    short suggest = cursor.getShort(3);

                    SdkProductAttributeMapping sdkProductAttributeMapping = new SdkProductAttributeMapping();
                    sdkProductAttributeMapping.setProductAttributeUid(productAttributeUid);
                    sdkProductAttributeMapping.setProductUid(productUid);
                    sdkProductAttributeMapping.setSuggest(suggest);

                    sdkProductAttributeMappings.add(sdkProductAttributeMapping);
                    cursor.moveToNext();
                }
            }
            // Closed even when no rows matched.
            cursor.close();
        }

        return sdkProductAttributeMappings;
    }
}
