package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.kitchen.Prefs;
import app.print.waimai.PrinterDevice;
import cloud.AuthArea;
import cloud.InventoryArea;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * F4: the stocktake slip from the cashier home: in the menu's stocktake mode a scanned product is counted in its
 * dialog, the checkout button submits the count to the cloud, and its answer prints the slip on
 * the receipt printer. B8: where the store submits counts directly, the count is the sell-out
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
        // the till is online (the stocktake needs the cloud); the menu's stocktake entry (handleMenuAction 6)
        ConnectivityManager network = cashier.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        ((MainActivity) cashier).handleMenuAction(6);
        StartFlow.idle();

        CashierStart.scan(cashier, "690000000002");
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.check_input_qty_et) != null, 3000));
        ((EditText) cashier.findViewById(R.id.check_input_qty_et)).setText("4");
        cashier.findViewById(R.id.check_input_ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.size() == 1, 3000));
        StartFlow.shot(cashier, "f4-stocktake-counted");

        cashier.findViewById(R.id.checkout_ll).performClick();
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes().length > 0, 10000));
        String text = receipt.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        // the counted product: its code, its book stock (masked without the stock permission), the count
        assertEquals(Arrays.asList("Pear", "690000000002      **           4"), lines.subList(6, 8));
        assertEquals("盘点单1盘点数  盘点商品1盘点数量", lines.get(9));
    }

    @Test
    public void aDirectlySubmittedCountIsTheSellOutEstimate() throws Exception {
        // B8: a store whose counts are submitted directly (its option directCheckSubmit): the count
        // is the sell-out estimate of what is left to sell
        Prefs.put("directCheckSubmit", "1");
        AuthArea auth = cloud.area(AuthArea.class);
        auth.addCashier(auth.account("demo"), 20010L, "1010", "Sam Li", "1010", 1, 1393235705915497972L);
        StartFlow.home("1010");
        StartFlow.seedProducts();
        FragmentActivity cashier = (FragmentActivity) cashierHome();
        ConnectivityManager network = cashier.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        CashierHomeTest.tapMenu(cashier, "Stock check");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.saleMode == 3, 3000));
        String[][] counts = {{"690000000002", "4"}, {"690000000003", "0"}};
        for (String[] count : counts) {
            CashierStart.scan(cashier, count[0]);
            assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.check_input_qty_et) != null, 3000));
            ((EditText) cashier.findViewById(R.id.check_input_qty_et)).setText(count[1]);
            cashier.findViewById(R.id.check_input_ok_btn).performClick();
            StartFlow.waitUntil(() -> false, 500);
        }
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.size() == 2, 3000));

        cashier.findViewById(R.id.checkout_ll).performClick();
        InventoryArea inventory = cloud.area(InventoryArea.class);
        assertTrue(StartFlow.waitUntil(() -> inventory.sellStateOf(3) == 0, 10000));
        // the pear's 4 left stay on sale, the cabbage with none left is sold out
        assertEquals(0, new BigDecimal("4").compareTo(inventory.stockOf(2)));
        assertEquals(1, inventory.sellStateOf(2));
    }
}
