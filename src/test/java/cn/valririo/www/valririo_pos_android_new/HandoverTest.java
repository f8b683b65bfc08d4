package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.RamStatic;
import app.db.TableHandover;
import app.handover.CashierLogoutHelper;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import printing.PrintFormatHelper;

/**
 * The handover (B10) as the cashier home runs it (showHandover, then the sign-out): without a
 * handover template the shift slip prints and the handover is recorded, the waiting screen hears
 * of it under its tag, and the sign-out prints the shift's summary and ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoverTest {

    private CloudServer cloud;
    private final List<LoadingEvent> heard = new ArrayList<>();

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        heard.add(event);
    }

    @Before
    public void signIn() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
        BusProvider.getInstance().register(this);
    }

    @After
    public void close() {
        BusProvider.getInstance().unregister(this);
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void theShiftSlipPrintsTheHandoverIsRecordedAndTheSessionEnds() throws Exception {
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));
        RamStatic.cashierData.setLoginDatetime("2026-01-01 08:00:00");
        assertFalse(CashierLogoutHelper.hasHandoverTemplate());

        CashierLogoutHelper.printHandover(RuntimeEnvironment.getApplication(), null, "home-handover");
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes() != null, 10000));
        String slip = receipt.getLastText();
        assertTrue(slip, slip.contains("1001") || slip.contains("Alice Wang"));
        assertEquals(1, TableHandover.getInstance().queryHandovers("cashierUid=?", new String[]{"20001"}).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, heard.size());
        assertEquals("home-handover", heard.get(0).getTag());

        long printed = receipt.getFile().length();
        CashierLogoutHelper.finishLogout(true);
        assertTrue(StartFlow.waitUntil(() -> receipt.getFile().length() > printed, 10000));
        assertEquals("", RamStatic.cashierData.getLoginDatetime());
    }
}
