/*
 * Stores flavor-to-product links (attribute uid, product uid, unit uid, quantity) in the
 * flavorproduct table and reads them back as SdkFlavorProduct objects through one shared instance.
 * createTable refreshes the database handle, and query reads columns by position in table order.
 */
package app.db;

import cn.valririo.www.vo.SdkFlavorProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.util.NumberUtil2;

public class FlavorProductDao {

    private static FlavorProductDao instance;
    private SQLiteDatabase database = DatabaseProvider.getDatabase();

    private FlavorProductDao() {
    }

    /**
     * Creates the instance on first call; this method is not synchronized.
     */
    public static FlavorProductDao getInstance() {
        if (instance == null) {
            instance = new FlavorProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // 表
        database.execSQL("CREATE TABLE IF NOT EXISTS flavorproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "productattributeUid INT(19)," +
                "productUid INT(19)," +
                "productUnitUid INT(19)," +
                "productQuantity DECIMAL(10,2)" +
                ");");

        return true;
    }

    public ArrayList<SdkFlavorProduct> query(String keywords, String[] values) {
        ArrayList<SdkFlavorProduct> sdkFlavorProducts = new ArrayList<>();
        // This class uses the WCDB Cursor type, not the Android one.
        Cursor cursor = database.query("flavorproduct", null, keywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productattributeUid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    long productUnitUid = cursor.getLong(4);
                    // The quantity is read as text and turned into BigDecimal when set, so the
                    // DECIMAL value is not routed through a double.
                    String productQuantity = cursor.getString(5);

                    SdkFlavorProduct sdkFlavorProduct = new SdkFlavorProduct();
                    sdkFlavorProduct.setUserId(userId);
                    sdkFlavorProduct.setProductattributeUid(productattributeUid);
                    sdkFlavorProduct.setProductUid(productUid);
                    sdkFlavorProduct.setProductUnitUid(productUnitUid);
                    sdkFlavorProduct.setProductQuantity(NumberUtil2.toBigDecimal(productQuantity));

                    sdkFlavorProducts.add(sdkFlavorProduct);
                    cursor.moveToNext();
                }
            }
            // Closed even when there are no rows.
            cursor.close();
        }

        return sdkFlavorProducts;
    }
}
