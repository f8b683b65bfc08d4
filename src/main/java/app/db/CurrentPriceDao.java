package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCurrentPrice;

/**
 * The current (today's) price and customer price a product sells at, one row a product, which the
 * price adjusting popup starts from.
 */
public class CurrentPriceDao extends BaseDao {
    private static CurrentPriceDao instance;

    public static synchronized CurrentPriceDao getInstance() {
        if (instance == null) {
            instance = new CurrentPriceDao();
        }
        return instance;
    }

    private CurrentPriceDao() {
        tableName = "currentPrice";
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS currentPrice (id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,currentPrice TEXT,customerPrice TEXT,UNIQUE(productUid));");
        return true;
    }

    /** Sets the product's current price and customer price (null leaves that price unset). */
    public void save(long productUid, BigDecimal currentPrice, BigDecimal customerPrice) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("currentPrice", currentPrice == null ? null : currentPrice.toPlainString());
        values.put("customerPrice", customerPrice == null ? null : customerPrice.toPlainString());
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every price set so far (the price adjusting's history), rows productUid, currentPrice, customerPrice; the caller closes it. */
    public Cursor queryAll() {
        return database.query(tableName, new String[]{"productUid", "currentPrice", "customerPrice"}, null, null, null, null, "id");
    }

    public List<SdkCurrentPrice> query(String selection, String[] selectionArgs) {
        List<SdkCurrentPrice> prices = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"productUid", "currentPrice", "customerPrice"},
                selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkCurrentPrice price = new SdkCurrentPrice();
            price.setProductUid(cursor.getLong(0));
            price.setCurrentPrice(cursor.isNull(1) ? null : new BigDecimal(cursor.getString(1)));
            price.setCustomerPrice(cursor.isNull(2) ? null : new BigDecimal(cursor.getString(2)));
            prices.add(price);
        }
        cursor.close();
        return prices;
    }
}
