package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import cn.valririo.www.mo.Product;
import app.config.RamStatic;
import cloud.CloudServer;

/**
 * B1, B2, M2: the cashier home started as Android starts it after the sign-in; a barcode from a scanner in
 * keyboard mode puts its product into the sale, and a code no product has leaves the sale as it was.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CashierHomeTest {

    private CloudServer cloud;

    @After
    public void close() {
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void aScannedBarcodeSellsItsProductAndAnUnknownOneSellsNothing() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home("1003");
        StartFlow.seedProducts();
        Activity cashier = StartFlow.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), CashierStart.MAIN_ACTIVITY));
        StartFlow.waitUntil(() -> false, 1000);

        CashierStart.scan(cashier, "690000000002");
        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        StartFlow.waitUntil(() -> !lines.isEmpty(), 3000);
        assertEquals(1, lines.size());
        assertEquals("Pear", lines.get(0).getSdkProduct().getName());

        CashierStart.scan(cashier, "690000000009");
        StartFlow.waitUntil(() -> false, 1000);
        assertEquals(1, RamStatic.currentSale.sellingData.salingPlus.size());
        StartFlow.shot(cashier, "b1-cashier-home-sale");
    }
}
