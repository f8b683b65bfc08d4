package app.rfid.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.RamStatic;
import app.db.UhfRfidBindingDao;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import app.rfid.reader.NullRfidReader;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkProduct;
import devices.IdentificationBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * K2: after checkout the sold goods' tags that the box's reader holds go to the identification
 * box that its IP setting points at, signed; a busy box is asked again, up to three times.
 */
@RunWith(RobolectricTestRunner.class)
public class SoldTagUploadTest {
    private final IdentificationBox box = new IdentificationBox();

    @Before
    public void setUp() throws Exception {
        box.start();
        AppSettings.setSelfSaleIdentificationBoxIp("127.0.0.1");
        ValririoAccount account = new ValririoAccount();
        account.setUserId(7);
        RamStatic.loginAccount = account;
        RamStatic.currentSale = new SellingManager();
        AppConfig.uhfEnabled = true;
        // the box's reader holds the tags E1 and E2 in its field
        RamStatic.rfidReader = new NullRfidReader() {
            @Override
            public List<String> queryEpcs(List<String> epcs) {
                List<String> held = new ArrayList<>(epcs);
                held.retainAll(Arrays.asList("E1", "E2"));
                return held;
            }
        };
        for (String epc : new String[]{"E1", "E2", "E9"}) {
            SyncUhfRfidProductBinding binding = new SyncUhfRfidProductBinding();
            binding.setUserId(7);
            binding.setRfidCardEpc(epc);
            binding.setProductUid(5L);
            binding.setRfidCardStatus(1);
            UhfRfidBindingDao.instance.save(binding);
        }
    }

    @After
    public void tearDown() {
        box.stop();
        AppConfig.uhfEnabled = false;
        RamStatic.rfidReader = null;
        RamStatic.loginAccount = null;
    }

    private void await(int requests) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((box.requests < requests || box.soldTags.isEmpty() && box.requests < 3) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSoldTagsReachTheBoxSignedAndABusyBoxIsAskedAgain() throws Exception {
        SdkProduct shirt = new SdkProduct(5L);
        shirt.setName("Shirt");
        shirt.setBarcode("690001");
        box.busyFor(1);
        PcHostUploader.Companion.getInstance().uploadWithToast(Collections.singletonList(new Product(shirt, BigDecimal.ONE)), false);
        await(2);
        assertEquals(2, box.requests);
        assertEquals(Arrays.asList("E1 690001", "E2 690001"), box.soldTags);
    }
}
