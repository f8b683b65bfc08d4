/*
 * Checks two routes by which a scale weight reaches the screens. The first test writes serial
 * frames into a temporary file, sets that file's path as the scale port, and opens an order on the
 * sorting screen. It then waits for the weighing panel to show the weight and mark it stable. The
 * second test skips the port: it posts a ScaleEvent on the event bus while a weighed product's
 * detail panel is open, adds the line, and checks that the weight-based amount carries through to
 * the cash ticket.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import allocation.helper.SortingHelper2;
import app.config.RamStatic;
import app.discount.SellingManager;
import app.kitchen.AppSettings;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.SortingOperateFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The serial scale on the port of the settings sends its 'W' frames; the weighing panel of an
 * order being sorted shows the weight they carry, stable once it repeats. A product sold by
 * weight, scanned on the cashier home, takes the scale's weight on its detail panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class ScaleFrameTest extends CashierCase {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the port file never
     * leaks into another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theScalesFramesReachTheWeighingPanel() throws Exception {
        // The port is an ordinary file, and its path is what the settings receive as the serial
        // scale port.
        File port = folder.newFile("ttyS4");
        // 'W', status, unit at 4, weight at 5..10, tare at 12..17
        String frame = "W   k 1.250  0.000\r\n";
        // The same frame is written twice so that one weight appears twice in a row. US-ASCII
        // gives one byte per character, so the offsets hold: positions 5..10 read " 1.250", which
        // the panel shows as "1.25".
        Files.write(port.toPath(), (frame + frame).getBytes(StandardCharsets.US_ASCII));
        // The port is saved before the home and sorting screens are opened.
        AppSettings.setSerialScalePort(port.getPath());

        StartFlow.seedProducts();
        FragmentActivity home = (FragmentActivity) StartFlow.home();
        StartFlow.fetch(home, R.id.nearly_three_days_tv);
        // This static field is set before go_sorting_tv is tapped, so the sorting screen opens in
        // mode 0.
        SortingHelper2.sortingMode = 0;
        home.findViewById(R.id.go_sorting_tv).performClick();
        FragmentActivity screen = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        ListView orders = screen.findViewById(R.id.product_progress_lv);
        // The order list fills asynchronously, so the test waits up to 15 s before tapping the
        // first order.
        assertTrue(StartFlow.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0, 15000));
        orders.performItemClick(null, 0, 0);
        StartFlow.idle();
        // The operate fragment is registered under its class name as its tag.
        SortingOperateFragment operate = (SortingOperateFragment) screen.getSupportFragmentManager().findFragmentByTag(SortingOperateFragment.class.getName());
        View panel = operate.weighFragment.requireView();

        TextView reading = panel.findViewById(R.id.weight_qty_tv);
        // The shown weight and the activated stable indicator must both hold at the same time.
        assertTrue(StartFlow.waitUntil(() -> "1.25".equals(reading.getText().toString())
                && panel.findViewById(R.id.weight_stable_ll).isActivated(), 15000));
        assertTrue(panel.findViewById(R.id.peeling_tv).getVisibility() == View.VISIBLE);
        StartFlow.shot(screen, "scale-frame-weigh-panel");
    }

    @Test
    public void aWeighedProductIsSoldAtTheScalesWeight() throws Exception {
        // the sorrel (12.00 a kg) is sold by weight: its detail panel takes the scale's 1.640 kg
        StartFlow.home("1003");
        PayScreenTest.stockAnApple();
        Activity cashier = CashierCase.cashierHome();
        CashierStart.scan(cashier, "20004");
        // The condition is never true, so this is a fixed 800 ms pause that lets the scan open the
        // detail panel.
        StartFlow.waitUntil(() -> false, 800);
        Fragment detail = ((FragmentActivity) cashier).getSupportFragmentManager().findFragmentByTag("ProductDetailFragment");
        assertNotNull(detail);
        // The weight goes straight onto the bus with no serial frame involved; 1.640 is shown as
        // "1.64".
        ScaleEvent frame = new ScaleEvent();
        frame.setWeight(new BigDecimal("1.640"));
        BusProvider.getInstance().post(frame);
        StartFlow.idle();
        assertEquals("1.64", ((TextView) detail.requireView().findViewById(R.id.qty_et)).getText().toString());
        StartFlow.shot(cashier, "m1-weighed-product-panel");
        detail.requireView().findViewById(R.id.add_ll).performClick();
        // Waiting for delayRecalculating to clear ensures the total read next is the recalculated
        // one.
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1 && !SellingManager.delayRecalculating, 5000));
        // 12.00 x 1.64
        TextView total = cashier.findViewById(R.id.amount_tv);
        assertTrue(StartFlow.waitUntil(() -> "19.68".contentEquals(total.getText()), 5000));
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Cash");
        Ticket ticket = PayScreenTest.payCash(cashier);
        // compareTo ignores scale, so 19.68 matches a stored 19.680 or 19.6800.
        assertEquals(0, new BigDecimal("19.68").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("19.68").compareTo(PayScreenTest.lineAmounts(ticket).get("Sorrel")));
    }
}

