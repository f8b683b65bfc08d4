/*
 * Holds one recent buying price per product in the productprice table. query returns price rows in
 * id order and keeps a missing price as null.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.util.NumberUtil2;

import java.util.ArrayList;

/**
 * The product's recent buying price (lastBuyPrice, in its base unit), shown when goods are
 * requested or received.
 */
public class ProductPriceTable extends BaseDao {
    private static ProductPriceTable instance;

    public static synchronized ProductPriceTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceTable();
        }
        return instance;
    }

    private ProductPriceTable() {
        tableName = "productprice";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        // UNIQUE(productUid) keeps a single buying price row per product.
        database.execSQL("CREATE TABLE IF NOT EXISTS productprice (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid INTEGER,lastBuyPrice decimal(10,5),UNIQUE(productUid));");
        return true;
    }

    public ArrayList<SyncProductPrice> query(String selection, String[] selectionArgs) {
        ArrayList<SyncProductPrice> prices = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"productUid", "lastBuyPrice"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncProductPrice price = new SyncProductPrice();
            price.setProductUid(cursor.getLong(0));
            // A NULL lastBuyPrice stays null instead of becoming zero; a present value is parsed
            // from its stored text.
            price.setLastBuyPrice(cursor.isNull(1) ? null : NumberUtil2.parseDecimal(cursor.getString(1)));
            prices.add(price);
        }
        cursor.close();
        return prices;
    }
}
