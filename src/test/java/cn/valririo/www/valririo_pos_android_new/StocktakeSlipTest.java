package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.kitchen.Prefs;
import app.print.waimai.PrinterDevice;
import cloud.AuthArea;
import cloud.InventoryArea;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The stocktake slip from the cashier home: in the menu's stocktake mode a scanned product is counted in its
 * dialog, the checkout button submits the count to the cloud, and its answer prints the slip on
 * the receipt printer, and the home sells again, even when the answer comes before the loading
 * dialog is shown. Where the store submits counts directly, the count is the sell-out
 * estimate the cloud takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class StocktakeSlipTest extends CashierCase {

    @After
    public void close() {
        AppGlobals.printFormatHelper.refreshPrinters();
        Prefs.put("directCheckSubmit", "0");
    }

    @Test
    public void aSubmittedCountPrintsItsSlip() throws Exception {
        AuthArea auth = cloud.area(AuthArea.class);
        // a cashier who may take stock (auth 1393235705915497972)
        auth.addCashier(auth.account("demo"), 20010L, "1010", "Sam Li", "1010", 1, 1393235705915497972L);
        FragmentActivity cashier = (FragmentActivity) cashier("1010");
        // the receipt printer the home set up at its start
        PrinterDevice receipt = AppGlobals.printFormatHelper.getDevices().get(0);
        online(cashier);
        CashierHomeTest.tapMenu(cashier, "Stock check");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.saleMode == 3, 3000));
        count(cashier, new String[][]{{"690000000001", "6"}, {"690000000003", "2"}});
        StartFlow.shot(cashier, "f4-stocktake-counted");

        // the cloud answers before the loading dialog's transaction has run (a reply within a few
        // milliseconds): the reply's delivery waits on the main looper ahead of the dialog
        CountDownLatch answered = new CountDownLatch(1);
        RequestQueue.RequestEventListener reply = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED
                    && String.valueOf(request.getTag()).endsWith("product-check")) {
                answered.countDown();
            }
        };
        ManagerApp.getRequestQueue().addRequestEventListener(reply);
        try {
            cashier.findViewById(R.id.checkout_ll).performClick();
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            runTransactionsAfterWhatWaits(cashier);
        } finally {
            ManagerApp.getRequestQueue().removeRequestEventListener(reply);
        }
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes().length > 0, 10000));
        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        // the counted products, the last counted first as the sale lists them: their code, their book
        // stock (masked without the stock permission), the count
        assertEquals(Arrays.asList("Cabbage", "690000000003      **           2", "Apple", "690000000001      **           6"),
                lines.subList(6, 10));
        // two products counted, both other than their book stock (none)
        assertEquals("盘点单2盘点数  盘点商品2盘点数量", lines.get(11));
        // the cloud keeps the count
        InventoryArea inventory = cloud.area(InventoryArea.class);
        assertEquals(1, inventory.stockTakings().size());
        assertEquals(0, new BigDecimal("6").compareTo(inventory.stockOf(1)));
        assertEquals(0, new BigDecimal("2").compareTo(inventory.stockOf(3)));
        // and the home sells again: no waiting dialog left, an empty sale in sale mode
        assertTrue("the home stays in stocktake mode", StartFlow.waitUntil(() -> RamStatic.currentSale.saleMode == 1, 3000));
        assertTrue(RamStatic.currentSale.funProducts.isEmpty());
        for (Fragment shown : cashier.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof LoadingDialog);
        }
    }

    @Test
    public void aDirectlySubmittedCountIsTheSellOutEstimate() throws Exception {
        // A store whose counts are submitted directly (its option directCheckSubmit): the count
        // is the sell-out estimate of what is left to sell
        Prefs.put("directCheckSubmit", "1");
        AuthArea auth = cloud.area(AuthArea.class);
        auth.addCashier(auth.account("demo"), 20010L, "1010", "Sam Li", "1010", 1, 1393235705915497972L);
        StartFlow.home("1010");
        StartFlow.seedProducts();
        FragmentActivity cashier = (FragmentActivity) cashierHome();
        online(cashier);
        CashierHomeTest.tapMenu(cashier, "Stock check");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.saleMode == 3, 3000));
        count(cashier, new String[][]{{"690000000002", "4"}, {"690000000003", "0"}});

        cashier.findViewById(R.id.checkout_ll).performClick();
        InventoryArea inventory = cloud.area(InventoryArea.class);
        assertTrue(StartFlow.waitUntil(() -> inventory.sellStateOf(3) == 0, 10000));
        // the pear's 4 left stay on sale, the cabbage with none left is sold out
        assertEquals(0, new BigDecimal("4").compareTo(inventory.stockOf(2)));
        assertEquals(1, inventory.sellStateOf(2));
    }

    /** The till is online (the stocktake needs the cloud). */
    private static void online(FragmentActivity cashier) {
        ConnectivityManager network = cashier.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
    }

    /** Each product (code, count) scanned in the stocktake mode and counted in its dialog. */
    private static void count(FragmentActivity cashier, String[][] counts) throws InterruptedException {
        for (String[] count : counts) {
            CashierStart.scan(cashier, count[0]);
            assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.check_input_qty_et) != null, 3000));
            ((EditText) cashier.findViewById(R.id.check_input_qty_et)).setText(count[1]);
            cashier.findViewById(R.id.check_input_ok_btn).performClick();
            StartFlow.waitUntil(() -> false, 500);
        }
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.size() == counts.length, 3000));
    }

    /**
     * The home's fragment transactions still waiting to run (a dialog's show) run after the
     * messages the main looper holds now, as when the main thread is slower than the reply.
     */
    private static void runTransactionsAfterWhatWaits(FragmentActivity home) throws ReflectiveOperationException {
        FragmentManager manager = home.getSupportFragmentManager();
        Field host = FragmentManager.class.getDeclaredField("mHost");
        Field execCommit = FragmentManager.class.getDeclaredField("mExecCommit");
        host.setAccessible(true);
        execCommit.setAccessible(true);
        Handler handler = ((FragmentHostCallback<?>) host.get(manager)).getHandler();
        Runnable transactions = (Runnable) execCommit.get(manager);
        assertTrue(handler.hasCallbacks(transactions));
        handler.removeCallbacks(transactions);
        handler.post(transactions);
    }
}
