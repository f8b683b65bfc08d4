package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The kitchen's table-change slip: which kitchen it goes to, the cashier and the move from one
 * table to the other. Nothing in the build queues the slip (the printer setup only routes it): the
 * test signs in at the till and queues it for a move between two of the store's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTableReceiptTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StoreSignIn.startCloud();
    }

    @After
    public void reset() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    @Test
    public void slipTellsTheKitchenTheTableMove() throws Exception {
        // Carol Zhang (1003) signed in at the till of the store "demo", whose hall has tables A1 and A2
        StoreSignIn.cashier();
        List<SdkRestaurantTable> hall = RamStatic.restaurantAreas.get(0).getSdkRestaurantTables();
        PrinterDevice kitchen = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(kitchen));

        AppGlobals.PrintFormatHelper.addPrintJob(new ExchangeTableReceipt(hall.get(0), hall.get(1), null, 0L));

        String text = kitchen.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        assertEquals("             换桌单", lines.get(0));
        // printer uid 0: every kitchen, in bold
        assertEquals("\u001BE\u0001全部厨打\u001BE\u0000", lines.get(1));
        assertEquals("收银员：Carol Zhang", lines.get(3));
        assertEquals("Hall-A1 换至 Hall-A2", lines.get(5));
        assertEquals(6, lines.size());
    }
}
