package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.config.RamStatic;
import app.db.UhfRfidBindingDao;
import app.kitchen.AppSettings;
import cloud.CloudServer;
import cn.leapad.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import devices.IdentificationBox;
import rfid.PrintHandlerOne;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * After a cash checkout on the pay screen, the sold goods' tags that the reader holds go to
 * the identification box that its IP setting points at, signed; a busy box is asked again, up to
 * three times. The till's box is type 1 (its reader rfid.PrintHandlerOne): nothing in the first
 * commit writes the box type, a setting the till keeps in its prefs, so it is set before sign-in as
 * a settings page would; the RFID reader type 1 (wireless) is the demo store's (seedProducts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class SoldTagUploadTest {
    private final IdentificationBox box = new IdentificationBox();
    private CloudServer cloud;

    @After
    public void tearDown() {
        box.stop();
        PrintHandlerOne.lay();
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void theSoldTagsReachTheBoxSignedAndABusyBoxIsAskedAgain() throws Exception {
        cloud = StartFlow.startCloud();
        box.start();
        AppSettings.setSelfSaleIdentificationBoxIp("127.0.0.1");
        AppSettings.setSelfSaleIdentificationBoxType(1);
        Activity cashier = PayScreenTest.homeWithAnApple();
        // the apple carries the tags E1, E2 and E9
        for (String epc : new String[]{"E1", "E2", "E9"}) {
            SyncUhfRfidProductBinding binding = new SyncUhfRfidProductBinding();
            binding.setUserId(RamStatic.loginAccount.getUserId());
            binding.setRfidCardEpc(epc);
            binding.setProductUid(1L);
            binding.setRfidCardStatus(1);
            UhfRfidBindingDao.instance.save(binding);
        }
        // the apple's tags E1 and E2 lie on the box; the cashier taps the RFID icon and the box reads them
        PrintHandlerOne.lay("E1", "E2");
        HangOrderTest.tapOnTheSellScreen(cashier, R.id.ivRfidRead);
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.ivRfidRead).getAlpha() == 1f, 3000));
        box.busyFor(1);

        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Cash");
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        PayScreenTest.savedTickets();
        assertTrue("box asked " + box.requests + " times, sold " + box.soldTags,
                StartFlow.waitUntil(() -> box.requests >= 2 && !box.soldTags.isEmpty(), 20000));
        assertEquals(2, box.requests);
        assertEquals(Arrays.asList("E1 690000000001", "E2 690000000001"), box.soldTags);
    }
}
