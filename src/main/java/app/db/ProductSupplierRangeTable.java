/*
 * Reads supplier price rows from the productsupplierrange table into SdkProductSupplierRange
 * objects. It holds one instance created under the class lock. The constructor sets only the table
 * name, and createTable assigns the database handle and creates the table.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.CursorDecimalReader;
import cn.valririo.www.vo.SdkProductSupplierRange;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ProductSupplierRangeTable extends BaseDao {
    private static ProductSupplierRangeTable instance;

    public static synchronized ProductSupplierRangeTable getInstance() {
        ProductSupplierRangeTable productSupplierRangeTable;
        synchronized (ProductSupplierRangeTable.class) {
            if (instance == null) {
                instance = new ProductSupplierRangeTable();
            }
            productSupplierRangeTable = instance;
        }
        return productSupplierRangeTable;
    }

    private ProductSupplierRangeTable() {
        this.tableName = "productsupplierrange";
    }

    @Override
    public boolean createTable() {
        this.database = DatabaseProvider.getDatabase();
        // The UNIQUE constraint allows one row per product, supplier and sourceType combination.
        // Prices are kept as decimal(15,8).
        this.database.execSQL("CREATE TABLE IF NOT EXISTS productsupplierrange (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid INTEGER,supplierUid INTEGER,sourceType INTEGER,lastBuyPrice decimal(15,8),buyPrice decimal(15,8),isDefault INTEGER,dateTime TEXT,sysUpdateTime TEXT,UNIQUE(productUid,supplierUid,sourceType));");
        return false;
    }

    /**
     * Reads columns 1 to 9 by position, except the two prices, which CursorDecimalReader looks up
     * by name, and skips the id. No ORDER BY is given, and a null cursor returns an empty list.
     */
    public List<SdkProductSupplierRange> queryRanges(String selection, String[] selectionArgs) {
        LinkedList linkedList = new LinkedList();
        Cursor query = this.database.query("productsupplierrange", null, selection, selectionArgs, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                while (!query.isAfterLast()) {
                    int userId = query.getInt(1);
                    long productUid = query.getLong(2);
                    long supplierUid = query.getLong(3);
                    int sourceType = query.getInt(4);
                    BigDecimal lastBuyPrice = CursorDecimalReader.read(query, "lastBuyPrice");
                    BigDecimal buyPrice = CursorDecimalReader.read(query, "buyPrice");
                    int isDefault = query.getInt(7);
                    String dateTime = query.getString(8);
                    String sysUpdateTime = query.getString(9);
                    linkedList.add(new SdkProductSupplierRange(userId, productUid, supplierUid, sourceType, lastBuyPrice, buyPrice, isDefault, dateTime, sysUpdateTime));
                    query.moveToNext();
                }
            }
            query.close();
        }
        return linkedList;
    }
}
