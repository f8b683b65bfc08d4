package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.RamStatic;
import app.db.UhfRfidBindingDao;
import app.rfid.sync.ProductRfidKt;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The RFID tags bound to a product, which a reversed sale releases (SellingManager.finishReverse):
 * only the signed-in store's bindings count, and only with UHF tags on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductRfidTest extends CashierCase {

    @Test
    public void aProductsTagsAreThoseTheStoreBoundToIt() throws Exception {
        // the store signed in, its options not yet on the till: UHF tags are off
        StartFlow.home();
        long store = RamStatic.loginAccount.getUserId();
        bind(store, "E200A1", 5L);
        bind(store, "E200A2", 5L);
        bind(store + 1, "E200B1", 5L);
        bind(store, "E200C1", 6L);

        assertTrue(ProductRfidKt.getEpcsByProductUid(5L).isEmpty());

        // the demo store's options (UHF tags on), read when the cashier home opens
        StartFlow.seedProducts();
        cashierHome();
        assertEquals(Arrays.asList("E200A1", "E200A2"), ProductRfidKt.getEpcsByProductUid(5L));
        assertTrue(ProductRfidKt.getEpcsByProductUid(9L).isEmpty());
    }

    private static void bind(long userId, String epc, long productUid) {
        SyncUhfRfidProductBinding binding = new SyncUhfRfidProductBinding();
        binding.setUserId(userId);
        binding.setRfidCardEpc(epc);
        binding.setProductUid(productUid);
        binding.setRfidCardStatus(1);
        UhfRfidBindingDao.instance.save(binding);
    }
}
