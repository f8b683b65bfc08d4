package thirdparty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the third-party stock-lock service (stock that platform orders hold in a
 * warehouse before they ship), which this build cannot reach: it holds no locks, so the sale's
 * stock check weighs the whole stock.
 */
public class StockLocker implements Serializable {

    public BigDecimal getLockedQty(long productUid, long warehouseUid) {
        return BigDecimal.ZERO;
    }
}
