package app.db;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkProduct;

/**
 * The highest price a product may be sold or set at while the price check or price limit is on:
 * its list sell price in the local product table. A product the table does not hold has no limit.
 */
public class PriceCache {

    private static final PriceCache instance = new PriceCache();

    public static PriceCache getInstance() {
        return instance;
    }

    public BigDecimal getPriceLimit(long productUid) {
        SdkProduct product = ProductDao.getInstance().findOneByWhere("uid=?", new String[]{String.valueOf(productUid)});
        if (product == null || product.getSellPrice() == null) {
            return BigDecimal.valueOf(Long.MAX_VALUE);
        }
        return product.getSellPrice();
    }
}
