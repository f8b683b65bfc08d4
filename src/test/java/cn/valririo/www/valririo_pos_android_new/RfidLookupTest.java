package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.RamStatic;
import app.rfid.sync.ProductRfidKt;
import app.rfid.sync.RfidQueryWorker;
import cloud.RfidArea;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * K1: the tags a reader hands in are looked up in the cloud (queryBindingByEpcs); their bindings
 * land in the local table and each tag comes back as an RFID scan, which then names its product,
 * or product 0 for a tag the store never bound (the sale screen's warning case, K3).
 */
@RunWith(RobolectricTestRunner.class)
public class RfidLookupTest extends CashierCase {

    private RfidQueryWorker worker;
    private final List<InputEvent> scans = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onInputEvent(InputEvent event) {
        if (event.getType() == 9) {
            scans.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        if (worker != null) {
            worker.setStopped(true);
        }
        BusProvider.getInstance().unregister(this);
        AppConfig.uhfEnabled = false;
    }

    @Test
    public void readTagsAreLookedUpInTheCloudAndComeBackAsScans() throws Exception {
        cloud.area(RfidArea.class).bind(10001L, "E280A1", 11L);
        Activity welcome = StartFlow.launch();
        ((EditText) welcome.findViewById(R.id.account_et)).setText("demo");
        ((EditText) welcome.findViewById(R.id.password_et)).setText("demo123");
        welcome.findViewById(R.id.login_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> RamStatic.loginAccount != null && StartFlow.nextStarted() != null, 10000));
        AppConfig.uhfEnabled = true;

        worker = new RfidQueryWorker();
        worker.start();
        worker.enqueueEpc("E280A1");
        worker.enqueueEpc("E280FF");

        assertTrue(StartFlow.waitUntil(() -> scans.size() == 2, 10000));
        for (InputEvent scan : scans) {
            long productUid = ProductRfidKt.findBindingByEpc(scan).getProductUid();
            assertEquals(scan.getExtra().equals("E280A1") ? 11L : 0L, productUid);
        }
    }
}
