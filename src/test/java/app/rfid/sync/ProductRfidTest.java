package app.rfid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.RamStatic;
import app.db.UhfRfidBindingDao;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.ValririoAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The RFID tags bound to a product, which a reversed sale releases (SellingManager.finishReverse):
 * only the signed-in store's bindings count, and only with UHF tags on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductRfidTest {

    @After
    public void tearDown() {
        AppConfig.uhfEnabled = false;
        RamStatic.loginAccount = null;
    }

    @Test
    public void aProductsTagsAreThoseTheStoreBoundToIt() {
        ValririoAccount account = new ValririoAccount();
        account.setUserId(7);
        RamStatic.loginAccount = account;
        bind(7, "E200A1", 5L);
        bind(7, "E200A2", 5L);
        bind(8, "E200B1", 5L);
        bind(7, "E200C1", 6L);

        assertTrue(ProductRfidKt.getEpcsByProductUid(5L).isEmpty());

        AppConfig.uhfEnabled = true;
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
