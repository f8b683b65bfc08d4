/*
 * Tests the cashier home's services beside the sale. A version published in the cloud's
 * VersionArea is served by a local JDK HttpServer, and the home must end by starting an
 * ACTION_VIEW intent whose content URI yields exactly the served bytes. Plugin files placed under
 * files/alipay must each be handed to the installer once the home resumes after the previous one.
 * Posts on the shared BusProvider drive the device icon and the message tip. State shared between
 * tests, namely the download server, the touch serial and FileProvider's static root cache, is
 * cleared in stop.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import app.kitchen.AppSettings;
import cloud.VersionArea;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * What the cashier home does beside the sale. The update the cloud offers this store is
 * downloaded and handed to the system installer (a quiet one is downloaded before the cashier is
 * asked); the touch-payment plugins the terminal lacks are installed one after the other. A failing printer shows the home's device icon, its recovery hides it. The
 * message tip opens the message center.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CashierHomeServicesTest extends CashierCase {

    /**
     * Set only by offerUpdate, so it is null after tests that never offer an update.
     */
    private HttpServer downloads;

    @After
    public void stop() throws Exception {
        if (downloads != null) {
            downloads.stop(0);
        }
        // Clears the serial the plugin test sets, so it does not carry into a later test.
        AppSettings.setAlipayTouchSn("");
        // the file provider keeps the files folder it first read; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, reached by reflection; emptying it makes the next test's
        // FileProvider build its roots afresh.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static WarningDialogFragment dialog(FragmentActivity home) {
        // The first WarningDialogFragment among the home's fragments, or null; the tests poll on
        // it until the home shows its dialog.
        return (WarningDialogFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WarningDialogFragment).findFirst().orElse(null);
    }

    /** Edition 9.9 published for the store's tills, its package served from a download host. */
    private byte[] offerUpdate(boolean quiet) throws Exception {
        byte[] apk = "the new edition".getBytes();
        // Binds to loopback on port 0, so the system picks a free port, which is read back when
        // the URL is built.
        downloads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        downloads.createContext("/pos-9.9.apk", exchange -> {
            // The length argument sets Content-Length: "the new edition" is 15 bytes.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        downloads.start();
        // The URL is built from the port actually bound, since it is only known after start.
        cloud.area(VersionArea.class).publish("demo", "ANDROID_PAD_SORTING", "9.9", "2999-01-01 00:00:00",
                "http://127.0.0.1:" + downloads.getAddress().getPort() + "/pos-9.9.apk", quiet);
        return apk;
    }

    private static void assertInstallerGets(byte[] apk) throws Exception {
        Intent installer = StartFlow.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Reading the installer's URI through the content resolver and comparing bytes shows that
        // the downloaded file, not just its name, reached the installer.
        assertArrayEquals(apk, RuntimeEnvironment.getApplication().getContentResolver().openInputStream(installer.getData()).readAllBytes());
    }

    @Test
    public void anUpdateTheCloudOffersIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = offerUpdate(false);
        FragmentActivity home = (FragmentActivity) cashier();
        assertTrue(StartFlow.waitUntil(() -> dialog(home) != null, 5000));
        StartFlow.shot(home, dialog(home).getDialog(), "b11-update-offered");
        StartFlow.confirmDialog(home);
        assertInstallerGets(apk);
    }

    @Test
    public void aQuietUpdateIsDownloadedFirstAndInstalledWhenTheCashierAgrees() throws Exception {
        byte[] apk = offerUpdate(true);
        FragmentActivity home = (FragmentActivity) cashier();
        assertTrue(StartFlow.waitUntil(() -> dialog(home) != null, 5000));
        StartFlow.shot(home, dialog(home).getDialog(), "b11-quiet-update-downloaded");
        // While the dialog is up no activity has been started: the installer waits for the
        // cashier's confirmation.
        assertEquals(null, StartFlow.nextStarted());
        StartFlow.confirmDialog(home);
        assertInstallerGets(apk);
    }

    @Test
    public void theTouchPaymentsMissingPluginsAreInstalledOneAfterTheOther() throws Exception {
        // Set before the home starts, so it is in place when the home comes up.
        AppSettings.setAlipayTouchSn("T100");
        File plugins = new File(RuntimeEnvironment.getApplication().getFilesDir(), "alipay");
        plugins.mkdirs();
        // Only the file names matter to the assertions; the contents are arbitrary bytes.
        Files.write(new File(plugins, "abcp_release.apk").toPath(), "smile".getBytes());
        Files.write(new File(plugins, "iotservice.apk").toPath(), "iot".getBytes());

        FragmentActivity home = (FragmentActivity) cashier();
        assertTrue(StartFlow.waitUntil(() -> dialog(home) != null, 5000));
        StartFlow.shot(home, dialog(home).getDialog(), "b11-plugins-missing");
        StartFlow.confirmDialog(home);

        assertTrue(StartFlow.awaitStarted().getData().getPath().endsWith("abcp_release.apk"));
        // Only the first plugin is handed on; the second waits for the home to come back.
        assertEquals(null, StartFlow.nextStarted());
        // the installer closes: the home comes back and hands on the next plugin
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // Advances the main looper's clock by 300 ms so work the home posted with a delay on
        // resume runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(StartFlow.awaitStarted().getData().getPath().endsWith("iotservice.apk"));
    }

    private static DeviceEvent printer(int type) {
        // Builds a receipt-printer event with the given type; the test shows type 3 makes the
        // device icon visible and type 1 hides it again.
        DeviceEvent event = new DeviceEvent();
        event.setDevice(0);
        event.setDeviceName("receipt");
        event.setType(type);
        return event;
    }

    @Test
    public void aFailingPrinterShowsTheDeviceIconAndItsRecoveryHidesIt() throws Exception {
        Activity home = cashier();
        View icon = home.findViewById(R.id.net_state_ib);
        // The icon starts INVISIBLE, not GONE, and returns to INVISIBLE on recovery.
        assertEquals(View.INVISIBLE, icon.getVisibility());

        // as the printer layer tells of the receipt printer's state
        BusProvider.getInstance().post(printer(3));
        StartFlow.idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.getAnimation() != null);
        // the icon blinks: pictured at the start of a blink, fully shown
        icon.getAnimation().setStartTime(android.view.animation.AnimationUtils.currentAnimationTimeMillis());
        StartFlow.shot(home, "b12-printer-failing");

        BusProvider.getInstance().post(printer(1));
        StartFlow.idle();
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void theMessageTipOpensTheMessageCenter() throws Exception {
        Activity home = cashier();
        // as a push of new messages tells the home
        RefreshEvent messages = new RefreshEvent();
        // The home answers this type with the message tip, whose text shownTip returns after
        // saving a picture of the home.
        messages.setType(42);
        BusProvider.getInstance().post(messages);
        assertEquals(home.getString(R.string.message_center_tip), shownTip(home, "l5-message-tip"));

        // Taps the confirm button of the latest popup, the tip just shown, which must start
        // MessageCenterActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tip_confirm_btn).performClick();
        Intent opened = StartFlow.awaitStarted();
        assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
    }
}
