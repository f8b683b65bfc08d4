package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.kitchen.Prefs;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import kds.KdsClient;

/**
 * I8: with main-screen calls on, the cashier home sends a KDS call code to the kitchen display
 * (the stand-in lists it), with them off it leaves the code alone; a bake order event of type 110
 * goes to the bake KDS of its printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class KdsTest extends CashierCase {

    @Test
    public void aScannedCallCodeAndABakeOrderReachTheKds() throws Exception {
        Prefs.put("mainScanCall", "1");
        Activity cashier = cashier();
        // a scanned call code reaches handleKdsScan from the product detail panel, which has no view binding yet
        assertTrue(((MainActivity) cashier).handleKdsScan("kds://huacai?p=A12"));
        Prefs.put("mainScanCall", "0");
        assertFalse(((MainActivity) cashier).handleKdsScan("kds://huacai?p=A13"));
        List<String> calls = KdsClient.getInstance().calls();
        assertEquals("A12", calls.get(calls.size() - 1));

        BakeKdsEvent bake = JsonUtil.fromJson("{\"type\":110,\"kitchenOrder\":{},\"localUserPrinter\":{\"bakeKds\":\"oven-1\"}}", BakeKdsEvent.class);
        BusProvider.getInstance().post(bake);
        List<KitchenOrder> bakeOrders = KdsClient.getInstance().bakeOrders();
        assertTrue(bakeOrders.get(bakeOrders.size() - 1) == bake.getKitchenOrder());
    }
}
