/*
 * Drives the main cashier screen in a landscape tablet layout and puts one product on the sale. It
 * opens that line's detail panel, then types KDS codes as a scanner would and checks the calls
 * KdsClient records. The mainScanCall preference is flipped between two scans on the same screen.
 * A bake event is then posted on the bus and checked against KdsClient's bake orders.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.config.RamStatic;
import app.kitchen.Prefs;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import kds.KdsClient;

/**
 * With main-screen calls on, a KDS call code scanned while a cart line's detail panel shows goes
 * to the kitchen display (the stand-in lists it); with them off the code is left alone; a bake order
 * event of type 110 goes to the bake KDS of its printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class KdsTest extends CashierCase {

    @Test
    public void aScannedCallCodeAndABakeOrderReachTheKds() throws Exception {
        Prefs.put("mainScanCall", "1");
        MainActivity cashier = (MainActivity) cashier();
        CashierStart.scan(cashier, "690000000002");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1, 3000));
        // This clears the repeat-tap guard so the item click right after the scan is not dropped.
        ClickUtil.reset();
        ListView sale = cashier.findViewById(R.id.sale_ls);
        sale.performItemClick(sale.getChildAt(0), 0, 0);
        // A condition that is never true makes waitUntil simply let 800 ms pass, giving the detail
        // fragment time to be added.
        StartFlow.waitUntil(() -> false, 800);
        assertNotNull(cashier.getSupportFragmentManager().findFragmentByTag("ProductDetailFragment"));

        // The count taken before both scans is the base for the later check that exactly one call
        // was added across them.
        int before = KdsClient.getInstance().calls().size();
        scanText(cashier, "kds://huacai?p=A12");
        List<String> calls = KdsClient.getInstance().calls();
        // The last recorded call is the value after p= in the scanned text, A12.
        assertEquals("A12", calls.get(calls.size() - 1));
        Prefs.put("mainScanCall", "0");
        scanText(cashier, "kds://huacai?p=A13");
        // The count is before + 1, so the A13 scan made with mainScanCall set to 0 added no call.
        assertEquals(before + 1, KdsClient.getInstance().calls().size());

        BakeKdsEvent bake = JsonUtil.fromJson("{\"type\":110,\"kitchenOrder\":{},\"localUserPrinter\":{\"bakeKds\":\"oven-1\"}}", BakeKdsEvent.class);
        BusProvider.getInstance().post(bake);
        List<KitchenOrder> bakeOrders = KdsClient.getInstance().bakeOrders();
        // Reference equality shows the KdsClient holds the event's own KitchenOrder object.
        assertTrue(bakeOrders.get(bakeOrders.size() - 1) == bake.getKitchenOrder());
    }

    /** The scanner types the text, then Enter. */
    private static void scanText(MainActivity cashier, String text) {
        // getEvents gives the key events the virtual keyboard map uses for each character,
        // modifier presses included, so characters such as ':' and '?' arrive as typed.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            cashier.dispatchKeyEvent(key);
        }
        // Enter down and up end the scan, as a scanner's suffix would.
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StartFlow.idle();
    }
}
