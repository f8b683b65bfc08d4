/*
 * Stores customer-specific product prices in productcustomerprice, with one row per uid and
 * indexes on productUid, categoryUid and customerUid. findPrice loads every row for a product,
 * category and customer, turning decimal text into BigDecimal. Only the first row is then checked
 * against its salable flag, its price and ConfigUtil.isSalableCheckEnabled() to decide what to
 * return.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.ConfigUtil;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductCustomerPriceDao {
    /**
     * Not volatile; creation is guarded by the synchronized getInstance instead.
     */
    private static ProductCustomerPriceDao instance;
    private SQLiteDatabase db;

    private ProductCustomerPriceDao() {
        db = DatabaseProvider.getDatabase();
    }

    public synchronized static ProductCustomerPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductCustomerPriceDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseProvider.getDatabase();
        // DECIMAL columns get NUMERIC affinity in SQLite; findPrice reads them as strings before
        // converting.
        db.execSQL("CREATE TABLE IF NOT EXISTS productcustomerprice" +
                " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "userId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "customerUserId INT(10) DEFAULT NULL," +
                "categoryUid BIGINT(19) NOT NULL," +
                "price DECIMAL(13,5)," +
                "customerUid INTEGER," +
                "salable INT," +
                "minQuantity DECIMAL," +
                "baseQuantity DECIMAL," +
                "UNIQUE(uid)" +
                ");");
        // Each index covers one of the three columns findPrice filters on.
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceProductUidIdx` ON `productcustomerprice` (`productUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceCategoryUidIdx` ON `productcustomerprice` (`categoryUid`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productcustomerpriceCustomerUidIdx` ON `productcustomerprice` (`customerUid`);");
        return true;
    }

    /**
     * 查找商品客户价格
     */
    public SyncProductCustomerPrice findPrice(long productUid,long categoryUid, long customerUid) {
        String where = "productUid=? AND categoryUid=? AND customerUid=?";
        String[] args = {"" + productUid, "" + categoryUid, "" + customerUid};

        ArrayList<SyncProductCustomerPrice> prices = new ArrayList<>();
        // No ORDER BY, so which row is "first" depends on the order SQLite returns them.
        Cursor cursor = db.query("productcustomerprice", null, where, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid2 = cursor.getLong(3);
                    // A NULL customerUserId reads as 0 here.
                    int customerUserId = cursor.getInt(4);
                    long categoryUid2 = cursor.getLong(5);
                    String priceText = cursor.getString(6);
                    long customerUid2 = cursor.getLong(7);
                    int salable = cursor.getInt(8);
                    String minQuantity = cursor.getString(9);
                    String baseQuantity = cursor.getString(10);

                    SyncProductCustomerPrice price = new SyncProductCustomerPrice();
                    price.setId(id);
                    price.setUid(uid);
                    price.setUserId(userId);
                    price.setProductUid(productUid2);
                    price.setCustomerUserId(customerUserId);
                    price.setCategoryUid(categoryUid2);
                    // A NULL price stays null, while a NULL minQuantity or baseQuantity becomes 1;
                    // a row with minQuantity NULL yields BigDecimal.ONE.
                    price.setPrice(priceText == null ? null : NumberUtil2.toBigDecimal(priceText));
                    price.setCustomerUid(customerUid2);
                    price.setSalable(salable);
                    price.setMinQuantity(minQuantity  == null ? BigDecimal.ONE : NumberUtil2.toBigDecimal(minQuantity));
                    price.setBaseQuantity(baseQuantity  == null ? BigDecimal.ONE : NumberUtil2.toBigDecimal(baseQuantity));
                    prices.add(price);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // 第一条记录可销售且有价格时直接使用
        if (CollectionUtil.isNotEmpty(prices)){
            SyncProductCustomerPrice syncProductCustomerPrice = prices.get(0);
            if (syncProductCustomerPrice.getSalable() == 1 && syncProductCustomerPrice.getPrice()!=null){
                return syncProductCustomerPrice;
            }
        }

        // 否则按配置决定是否要求可销售
        if (CollectionUtil.isNotEmpty(prices)) {
            SyncProductCustomerPrice syncProductCustomerPrice = prices.get(0);

            if (ConfigUtil.isSalableCheckEnabled()) {
                if (syncProductCustomerPrice.getSalable() == 1 && syncProductCustomerPrice.getPrice()!=null){
                    return syncProductCustomerPrice;
                }
            }else {
                if (syncProductCustomerPrice.getPrice()!=null){
                    return syncProductCustomerPrice;
                }
            }
        }

        // Null when no row matched, or when the first row was rejected.
        return null;
    }
}
