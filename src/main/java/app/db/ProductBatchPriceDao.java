/*
 * Looks up the sell price set for one batch of a product in the productBatchPrice table.
 * findBatchPrice returns null when no price row exists for that product and batch.
 */
package app.db;

import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatchPrice;

/**
 * The sell price of a product's batch (productBatchPrice, from the sync), for stores that price
 * by batch.
 */
public class ProductBatchPriceDao extends BaseDao {
    private static ProductBatchPriceDao instance;

    public static synchronized ProductBatchPriceDao getInstance() {
        if (instance == null) {
            instance = new ProductBatchPriceDao();
        }
        return instance;
    }

    private ProductBatchPriceDao() {
        tableName = "productBatchPrice";
    }

    @Override
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per price uid; a product and batch pair has no such
        // constraint.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` BIGINT(19) NOT NULL,`userId` INT(10),`productUid` BIGINT(19) NOT NULL,"
                + "`productBatchUid` BIGINT(19) NOT NULL,`batchPrice` DECIMAL(10,5),UNIQUE(uid));");
        // The composite index covers the productUid and productBatchUid lookup in findBatchPrice.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productBatchPriceIdx` ON " + tableName
                + " (`productUid`, `productBatchUid`);");
        return true;
    }

    /**
     * The price of the batch of the product, or null when the batch has none.
     */
    public SdkProductBatchPrice findBatchPrice(SdkProduct sdkProduct, SyncProductBatch productBatch) {
        // Orders by id DESC with a limit of 1, so when several rows share the product and batch,
        // the last one inserted wins.
        Cursor cursor = database.query(tableName, new String[]{"batchPrice"}, "productUid=? AND productBatchUid=?",
                new String[]{String.valueOf(sdkProduct.getUid()), String.valueOf(productBatch.getUid())},
                null, null, "id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SdkProductBatchPrice batchPrice = new SdkProductBatchPrice();
            // The DECIMAL column is read as text and parsed by NumberUtil2, rather than going
            // through a double.
            batchPrice.setBatchPrice(NumberUtil2.parseDecimal(cursor.getString(0)));
            return batchPrice;
        } finally {
            // The finally block closes the cursor on both the null return and the normal return.
            cursor.close();
        }
    }
}
