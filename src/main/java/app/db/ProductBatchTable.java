/*
 * Stores product batch rows in "productBatch" and reads them back as SyncProductBatch objects, or
 * as SdkProductBatch wrappers around them. Both query methods share readBatch, which maps columns
 * by position. Both also share sortOrder, which reads AppConfig.batchSortType afresh on every
 * query. updateCurrentStock writes stock changes for a list of batches inside one transaction,
 * addressing each row by uid. The single instance is created under the class lock.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.AppConfig;

public class ProductBatchTable extends BaseDao {
    /**
     * Not volatile, because it is read and written only inside getInstance under the class lock.
     */
    private static ProductBatchTable instance;

    public static synchronized ProductBatchTable getInstance() {
        ProductBatchTable productBatchTable;
        synchronized (ProductBatchTable.class) {
            if (instance == null) {
                instance = new ProductBatchTable();
            }
            productBatchTable = instance;
        }
        return productBatchTable;
    }

    private ProductBatchTable() {
        this.tableName = "productBatch";
        this.database = DatabaseProvider.getDatabase();
    }

    @Override
    public boolean createTable() {
        this.database = DatabaseProvider.getDatabase();
        // readBatch depends on this column order, from uid at index 1 to defectiveQuantity at 15.
        // UNIQUE(uid) allows only one row per uid, which is what lets updateCurrentStock address a
        // single row with "uid=?".
        this.database.execSQL("CREATE TABLE IF NOT EXISTS " + this.tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`uid` BIGINT(19) NOT NULL,`userId` INT(10),`productUid` BIGINT(19) NOT NULL,`stockFlowItemId` INT(10) NULL DEFAULT '0',`supplierUid` BIGINT(19) NULL DEFAULT NULL,`stock` DECIMAL(10,3),`batchNo` VARCHAR(32) NOT NULL,`productionDate` CHAR(19) NULL DEFAULT NULL,`expiryDate` CHAR(19) NULL DEFAULT NULL,`remarks` TEXT NULL DEFAULT NULL,`datetime` CHAR(19) NOT NULL,`currentStock` DECIMAL(10,3) NULL DEFAULT NULL,`addType` INT(2) NOT NULL DEFAULT '1',`enabled` INT(2) NOT NULL DEFAULT '1',`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL,UNIQUE(uid));");
        // Both indexes begin with productUid and enabled, serving lookups of a product's batches
        // filtered by enabled. The second also adds batchNo.
        this.database.execSQL("CREATE INDEX IF NOT EXISTS `productBatchIdx` ON `productBatch` (`productUid`, `enabled`);");
        this.database.execSQL("CREATE INDEX IF NOT EXISTS `productBatch2Idx` ON `productBatch` (`productUid`, `enabled`, `batchNo`);");
        return true;
    }

    public List<SyncProductBatch> queryBatches(String selection, String[] selectionArgs) {
        ArrayList arrayList = new ArrayList();
        Cursor query = this.database.query(this.tableName, null, selection, selectionArgs, null, null, sortOrder());
        if (query != null) {
            if (query.moveToFirst()) {
                while (!query.isAfterLast()) {
                    arrayList.add(readBatch(query));
                    query.moveToNext();
                }
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Column 0, the local id, is not read. Decimal columns are read as text and parsed with
     * NumberUtil2.parseDecimal.
     */
    private static SyncProductBatch readBatch(Cursor cursor) {
        long uid = cursor.getLong(1);
        int userId = cursor.getInt(2);
        long productUid = cursor.getLong(3);
        int stockFlowItemId = cursor.getInt(4);
        long supplierUid = cursor.getLong(5);
        String stock = cursor.getString(6);
        String batchNo = cursor.getString(7);
        String productionDate = cursor.getString(8);
        String expiryDate = cursor.getString(9);
        String remarks = cursor.getString(10);
        String datetime = cursor.getString(11);
        String currentStock = cursor.getString(12);
        int addType = cursor.getInt(13);
        int enabled = cursor.getInt(14);
        String defectiveQuantity = cursor.getString(15);
        SyncProductBatch syncProductBatch = new SyncProductBatch();
        syncProductBatch.setUid(uid);
        syncProductBatch.setUserId(userId);
        syncProductBatch.setProductUid(productUid);
        syncProductBatch.setStockFlowItemId(stockFlowItemId);
        syncProductBatch.setSupplierUid(supplierUid);
        syncProductBatch.setStock(NumberUtil2.parseDecimal(stock));
        syncProductBatch.setBatchNo(batchNo);
        // An empty or NULL date string becomes null, so DateUtil.parseDateTime is called only when
        // a value is present.
        syncProductBatch.setProductionDate(StringUtils.isEmpty(productionDate) ? null : DateUtil.parseDateTime(productionDate));
        syncProductBatch.setExpiryDate(StringUtils.isEmpty(expiryDate) ? null : DateUtil.parseDateTime(expiryDate));
        syncProductBatch.setRemarks(remarks);
        syncProductBatch.setDatetime(StringUtils.isEmpty(datetime) ? null : DateUtil.parseDateTime(datetime));
        syncProductBatch.setCurrentStock(NumberUtil2.parseDecimal(currentStock));
        syncProductBatch.setAddType(addType);
        syncProductBatch.setEnabled(enabled);
        syncProductBatch.setDefectiveQuantity(NumberUtil2.parseDecimal(defectiveQuantity));
        return syncProductBatch;
    }

    public List<SdkProductBatch> querySdkBatches(String selection, String[] selectionArgs) {
        ArrayList arrayList = new ArrayList();
        Cursor query = this.database.query(this.tableName, null, selection, selectionArgs, null, null, sortOrder());
        if (query != null) {
            if (query.moveToFirst()) {
                while (!query.isAfterLast()) {
                    // Every batch is wrapped with a quantity of zero. The caller must set the real
                    // quantity before passing the list to updateCurrentStock.
                    arrayList.add(new SdkProductBatch(readBatch(query), BigDecimal.ZERO));
                    query.moveToNext();
                }
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Computes the new stock from the in-memory currentStock, not from the database. For example,
     * 10 with qty 3 is written as "7" when subtracting and "13" when adding. BigDecimal is
     * immutable, so the wrapped batch keeps its old value. A null or empty list does nothing.
     */
    public void updateCurrentStock(List<SdkProductBatch> list, boolean subtract) {
        if (CollectionUtil.isNotEmpty(list)) {
            try {
                this.database.beginTransaction();
                for (SdkProductBatch sdkProductBatch : list) {
                    ContentValues contentValues = new ContentValues();
                    BigDecimal currentStock = sdkProductBatch.getProductBatch().getCurrentStock();
                    if (subtract) {
                        currentStock = currentStock.subtract(sdkProductBatch.getQty());
                    } else {
                        currentStock = currentStock.add(sdkProductBatch.getQty());
                    }
                    contentValues.put("currentStock", NumberUtil2.formatDecimal(currentStock));
                    this.database.update(this.tableName, contentValues, "uid=?", new String[]{"" + sdkProductBatch.getProductBatch().getUid()});
                }
                // An exception inside the loop skips this call, so endTransaction rolls back every
                // row updated so far, and the exception still reaches the caller.
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        }
    }

    /**
     * Returns id order for type 0, then expiry, production and datetime order for types 1 to 3.
     * Any other value gives null, meaning no ORDER BY. In ascending order SQLite places NULL dates
     * first.
     */
    private String sortOrder() {
        int i = AppConfig.batchSortType;
        if (i == 0) {
            return "id ASC";
        }
        if (i == 1) {
            return "expiryDate ASC";
        }
        if (i == 2) {
            return "productionDate ASC";
        }
        if (i == 3) {
            return "datetime ASC";
        }
        return null;
    }
}
