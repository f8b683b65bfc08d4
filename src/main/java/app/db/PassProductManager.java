/*
 * Stores pass products in table passproduct and looks one up by uid as a PassProduct. createTable
 * must run first, because it sets the database field that findPassProduct reads.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.checkout.domain.PassProduct;

/**
 * The store's pass products (a number of uses of a product sold as one card), as the cloud sync
 * stores them.
 */
public class PassProductManager extends BaseDao {
    private static PassProductManager instance;

    public static synchronized PassProductManager getInstance() {
        if (instance == null) {
            instance = new PassProductManager();
        }
        return instance;
    }

    private PassProductManager() {
        tableName = "passproduct";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(uid) gives one row per pass product. limitEndDateTime is stored but not read by
        // findPassProduct.
        database.execSQL("CREATE TABLE IF NOT EXISTS passproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,productUid INTEGER,enable INTEGER,showInEshop INTEGER,showInRShop INTEGER,description TEXT,limitEndDateTime TEXT,UNIQUE(uid));");
        return true;
    }

    public PassProduct findPassProduct(long uid) {
        PassProduct passProduct = null;
        Cursor cursor = database.query(tableName, new String[]{"uid", "productUid", "enable", "showInEshop", "showInRShop", "description"},
                "uid=?", new String[]{String.valueOf(uid)}, null, null, null);
        // With no matching row the method returns null rather than an empty PassProduct.
        if (cursor.moveToFirst()) {
            passProduct = new PassProduct();
            passProduct.setUid(cursor.getLong(0));
            passProduct.setProductUid(cursor.getLong(1));
            // enable and the two show flags are copied as plain ints, with no conversion to
            // booleans.
            passProduct.setEnable(cursor.getInt(2));
            passProduct.setShowInEshop(cursor.getInt(3));
            passProduct.setShowInRshop(cursor.getInt(4));
            passProduct.setDescription(cursor.getString(5));
        }
        cursor.close();
        return passProduct;
    }
}
