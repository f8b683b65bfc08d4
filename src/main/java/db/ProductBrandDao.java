/*
 * Reads brand uid and name pairs through a lazily made singleton. createTable assigns the database
 * field that queryBrands uses, so it must run first.
 */
package db;

import android.database.Cursor;

import java.util.ArrayList;

import app.db.BaseDao;
import app.db.DatabaseProvider;
import cn.valririo.www.mo.SdkProductBrand;

/**
 * The store's product brands by uid (the product table keeps each product's brandUid).
 */
public class ProductBrandDao extends BaseDao {
    private static ProductBrandDao instance;

    public static synchronized ProductBrandDao getInstance() {
        if (instance == null) {
            instance = new ProductBrandDao();
        }
        return instance;
    }

    private ProductBrandDao() {
        tableName = "productbrand";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) keeps at most one row per brand uid, so a uid lookup returns at most one
        // brand.
        database.execSQL("CREATE TABLE IF NOT EXISTS productbrand (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,name TEXT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SdkProductBrand> queryBrands(String selection, String[] selectionArgs) {
        ArrayList<SdkProductBrand> brands = new ArrayList<>();
        // Rows come back in id order. A null selection reads every brand, and no match gives an
        // empty list.
        Cursor cursor = database.query(tableName, new String[]{"uid", "name"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            brands.add(new SdkProductBrand(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return brands;
    }
}
