package app.stock;

import java.math.BigDecimal;

import app.config.RamStatic;
import cn.valririo.www.vo.SdkProduct;

/**
 * Whether the current sale may sell a quantity of a product, by the cart's stock rules.
 */
public final class StockChecker {

    private StockChecker() {
    }

    public static boolean isStockEnough(BigDecimal qty, SdkProduct sdkProduct) {
        return RamStatic.currentSale.checkSdkProductStock(sdkProduct, qty);
    }
}
