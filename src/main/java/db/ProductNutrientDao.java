/*
 * Stores each product's nutrient rows and scales them to a sold quantity when read. createTable
 * makes the table and an index on productUid, the only column listNutrients filters on, and
 * assigns the database field that listNutrients reads. Only the quantity is scaled;
 * standardQuantity comes back as stored.
 */
package db;

import android.database.Cursor;

import app.db.BaseDao;
import app.db.DatabaseProvider;

import cn.valririo.www.mo.SdkProductNutrient;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The nutrients of each product, per unit of the product, with their daily reference quantity; the
 * receipt prints them for the quantity sold.
 */
public class ProductNutrientDao extends BaseDao {
    private static ProductNutrientDao instance;

    public static synchronized ProductNutrientDao getInstance() {
        if (instance == null) {
            instance = new ProductNutrientDao();
        }
        return instance;
    }

    private ProductNutrientDao() {
        tableName = "productNutrient";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productNutrient (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,nutrientUid INTEGER,nutrientName TEXT,nutrientUnitName TEXT,quantity decimal(10,5),standardQuantity decimal(10,5));");
        // Without this index, each listNutrients call would scan the whole table to find one
        // product's rows.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productNutrientProductIdx` ON `productNutrient` (`productUid`);");
        return true;
    }

    /**
     * The product's nutrients for the quantity sold: each stored per-unit quantity times quantity.
     */
    public List<SdkProductNutrient> listNutrients(long productUid, BigDecimal quantity) {
        List<SdkProductNutrient> nutrients = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"nutrientUid", "nutrientName", "nutrientUnitName", "quantity", "standardQuantity"},
                "productUid=?", new String[]{String.valueOf(productUid)}, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductNutrient nutrient = new SdkProductNutrient();
            nutrient.setNutrientUid(cursor.getLong(0));
            nutrient.setNutrientName(cursor.getString(1));
            nutrient.setNutrientUnitName(cursor.getString(2));
            // The stored value is read as text, parsed by NumberUtil2 and multiplied. For example,
            // a stored 2.5 with 3 units sold gives 7.5.
            nutrient.setQuantity(NumberUtil2.parseDecimal(cursor.getString(3)).multiply(quantity));
            // A NULL standard quantity stays null instead of being parsed. A stored 50 is returned
            // as 50, whatever quantity was sold.
            nutrient.setStandardQuantity(cursor.isNull(4) ? null : NumberUtil2.parseDecimal(cursor.getString(4)));
            nutrients.add(nutrient);
        }
        cursor.close();
        return nutrients;
    }
}
