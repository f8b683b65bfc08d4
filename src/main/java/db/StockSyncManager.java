package db;

import java.util.ArrayList;
import java.util.List;

import api.ProductApi;
import app.db.ProductDao;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.vo.SdkProduct;

/**
 * Brings the local stock of the store's products up to the cloud's, before a stock check
 * compares counted quantities with it.
 */
public final class StockSyncManager {

    private static final StockSyncManager INSTANCE = new StockSyncManager();

    private StockSyncManager() {
    }

    public static StockSyncManager getInstance() {
        return INSTANCE;
    }

    /** Asks the cloud for the stock of every enabled local product and writes it to the product table. */
    public void flush() {
        List<Long> uids = new ArrayList<>();
        for (SdkProduct product : ProductDao.getInstance().listByWhere("enable=?", new String[]{"1"})) {
            uids.add(product.getUid());
        }
        if (uids.isEmpty()) {
            return;
        }
        ProductApi.syncProductStocks(uids, (stocks, error) -> {
            if (error != null) {
                AppLogger.log("StockSyncManager", "stock sync failed: ", error);
            } else {
                ProductDao.getInstance().updateStocks(stocks);
            }
            return null;
        });
    }
}
