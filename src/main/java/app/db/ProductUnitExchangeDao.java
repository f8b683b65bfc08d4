/*
 * Holds unit conversion rows, one per product and unit, and reads them back as
 * SyncProductUnitExchange objects. getExchangeQuantity2 looks up one product-unit pair through
 * queryExchanges and falls back to 1 when no row exists. deleteByProductUid removes every unit row
 * of a product. createTable must run first, because it binds the database handle the other methods
 * use.
 */
package app.db;

import android.database.Cursor;

import app.log.AppLog;

import cn.leapad.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.CollectionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductUnitExchangeDao extends BaseDao {
    private static ProductUnitExchangeDao instance;

    private ProductUnitExchangeDao() {
        tableName = "productUnitExchange";
    }

    public static synchronized ProductUnitExchangeDao getInstance() {

        if (instance == null) {
            instance = new ProductUnitExchangeDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseProvider.getDatabase();

        // UNIQUE(productUid, productUnitUid) allows one conversion per unit of a product. The
        // separate productUid index serves queries and deletes that select a whole product.
        String createTableSql = "CREATE TABLE IF NOT EXISTS productUnitExchange (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "productUnitUid INTEGER," +
                "exchangeQuantity DECIMAL(18,8) NOT NULL," +
                "isBase INT(2) DEFAULT 0," +
                "isRequest INT(2) DEFAULT 0," +
                "enable INT(2) DEFAULT 1," +
                "isStockTaking TINYINT(2) DEFAULT NULL," +
                "isTicket SMALLINT(4) NOT NULL DEFAULT '0'," +
                "UNIQUE(productUid, productUnitUid));";
        database.execSQL(createTableSql);

        String indexSql = "CREATE INDEX IF NOT EXISTS `productUnitExchangeProductUidIdx` ON `productUnitExchange` (`productUid`);";
        database.execSQL(indexSql);

        return true;
    }

    public synchronized void deleteByProductUid(long productUid) {
        // Removes every unit row of the product, whatever unit it is for.
        database.delete(tableName, "productUid=?", new String[]{productUid + ""});
    }

    public BigDecimal getExchangeQuantity2(long productUid, long productUnitUid) {
        // Starting at ONE means a unit with no stored row converts one to one.
        BigDecimal exchangeQuantity = BigDecimal.ONE;
        String whereClause = "productUid=? AND productUnitUid=?";
        String[] whereArgs = {productUid + "", productUnitUid + ""};
        ArrayList<SyncProductUnitExchange> exchanges = queryExchanges(whereClause, whereArgs);
        // The unique pair lets at most one row match, so get(0) is that row.
        if (CollectionUtil.isNotEmpty(exchanges)) {
            SyncProductUnitExchange exchange = exchanges.get(0);
            exchangeQuantity = exchange.getExchangeQuantity();
        }

        return exchangeQuantity;
    }

    public ArrayList<SyncProductUnitExchange> queryExchanges(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnitExchange> exchanges = new ArrayList<>();

        AppLog.i("GGG database = " + database + ", tbname = productUnitExchange, searchKeywords = " + searchKeywords + ", values = " + values);

        // Sorting by isBase descending puts rows with the higher isBase value ahead of the rest.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, "isBase DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                SyncProductUnitExchange exchange;

                while (!cursor.isAfterLast()) {
                    // Indices start at 1 to skip the autoincrement id and follow the CREATE TABLE
                    // order up to isTicket at 9.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long productUnitUid = cursor.getLong(3);
                    BigDecimal exchangeQuantity = NumberUtil2.parseDecimal(cursor.getString(4));
                    int isBase = cursor.getInt(5);
                    int isRequest = cursor.getInt(6);
                    int enable = cursor.getInt(7);

                    exchange = new SyncProductUnitExchange();
                    exchange.setUserId(userId);
                    exchange.setProductUid(productUid);
                    exchange.setProductUnitUid(productUnitUid);
                    exchange.setExchangeQuantity(exchangeQuantity);
                    exchange.setIsBase(isBase);
                    exchange.setIsRequest(isRequest);
                    exchange.setEnable(enable);
                    // isStockTaking defaults to NULL in the schema, so it is set only when
                    // present. isTicket is NOT NULL and is always read.
                    if (!cursor.isNull(8)) {
                        exchange.setIsStockTaking(cursor.getInt(8));
                    }
                    exchange.setIsTicket(cursor.getInt(9));

                    exchanges.add(exchange);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Returns an empty list, never null, when nothing matches or the cursor is null.
        return exchanges;
    }
}
