package cn.valririo.www.vo;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import app.db.DatabaseProvider;
import app.db.ProductUnitExchangeDao;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unit prices shown when a sale line is switched to another unit: base price times the unit's
 * exchange quantity, one to one for a unit without an exchange row.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkProductUnitPriceTest {

    private static void exchange(long productUid, long unitUid, String quantity) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("productUnitUid", unitUid);
        values.put("exchangeQuantity", quantity);
        DatabaseProvider.getDatabase().insert("productUnitExchange", null, values);
    }

    @Test
    public void pricePerUnitFollowsTheExchangeQuantities() {
        ProductUnitExchangeDao.getInstance().createTable();
        exchange(1L, 10L, "12");
        exchange(1L, 20L, "3");
        SdkProduct product = new SdkProduct(1L);

        assertEquals(0, new BigDecimal("24").compareTo(product.getConvertUnitBuyPrice(0L, 10L, new BigDecimal("2"))));
        assertEquals(0, new BigDecimal("6").compareTo(product.getConvertUnitBuyPrice(10L, 20L, new BigDecimal("24"))));
        assertEquals(0, new BigDecimal("2").compareTo(product.getConvertUnitBuyPrice(0L, 99L, new BigDecimal("2"))));
    }
}
