package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.db.UserOptionDao;
import app.db.ProductDao;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import app.config.RamStatic;
import app.discount.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * The cart adds lines, recalculates them through the promotion engine, refuses what the stock
 * cannot cover when the store forbids selling below zero, removes a line and clears.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends CashierCase {

    @Test
    public void linesAreAddedRecalculatedStockCheckedRemovedAndCleared() throws Exception {
        // a store that forbids selling below zero: its options row as the option sync would leave it,
        // read by the program when the home opens after the sign-in, which starts the sale
        SyncUserOption option = new SyncUserOption();
        option.setStockBelowZero(1);
        UserOptionDao.getInstance().insert(option);
        StartFlow.home();
        SellingManager cart = RamStatic.currentSale;
        SdkProduct apple = product(31, "Apple", "4.00", "1");
        SdkProduct pear = product(32, "Pear", "3.00", "10");
        cart.addPlu(new Product(apple, BigDecimal.ONE));
        cart.addPlu(new Product(pear, new BigDecimal("2")));

        List<Product> result = cart.sellingData.resultPlus;
        assertTrue(waitUntil(() -> result.size() == 2));
        assertEquals(0, new BigDecimal("2").compareTo(cart.sellingData.salingPlus.get(1).getQty()));

        assertTrue(SellingManager.isStockCheckEnabled());
        assertFalse("the one apple in stock is in the cart", cart.checkSdkProductStock(apple, BigDecimal.ONE));
        assertTrue(cart.checkSdkProductStock(pear, new BigDecimal("8")));

        cart.removeProductAt(0, false);
        assertTrue(waitUntil(() -> result.size() == 1));
        assertEquals(32, cart.sellingData.salingPlus.get(0).getSdkProduct().getUid());

        cart.clearSellingList(false, false, "CartTest", true, false);
        assertTrue(cart.sellingData.salingPlus.isEmpty());
    }

    private static SdkProduct product(long uid, String name, String price, String stock) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setBarcode("6900" + uid);
        product.setSellPrice(new BigDecimal(price));
        product.setStock(new BigDecimal(stock));
        product.setEnable(1);
        ProductDao.getInstance().saveProduct(product);
        return product;
    }

    /** The recalculation runs off the main thread and hands its result back on it. */
    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
