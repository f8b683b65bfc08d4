package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.CategoryDao;
import app.db.DatabaseProvider;
import app.db.TicketStore;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * F2, F3: a sale paid in cash on the pay screen prints as the checkout prints it: the sale receipt
 * on the receipt printer (the store, the receipt number, the cashier, the lines, the totals and the
 * payment), and the kitchen slip on the kitchen printer that the product's category names, which
 * takes that slip alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class SaleReceiptPrintTest {

    private CloudServer cloud;

    @After
    public void close() {
        AppConfig.kitchenPrintSale = false;
        AppGlobals.printFormatHelper.refreshPrinters();
        RamStatic.customerPayMethods.clear();
        RamStatic.userOption = null;
        StartFlow.closeScreens();
        cloud.stop();
    }

    @Test
    public void aPaidSalePrintsItsReceiptAndItsKitchenSlip() throws Exception {
        cloud = StartFlow.startCloud();
        Activity cashier = PayScreenTest.homeWithAnApple();
        // the store prints kitchen slips of sales; the apple's category sends it to kitchen printer 5
        AppConfig.kitchenPrintSale = true;
        ContentValues cate = new ContentValues();
        cate.put("categoryUid", 9L);
        cate.put("productUid", 1L);
        cate.put("printerUids", "5");
        CategoryDao.getInstance();
        DatabaseProvider.getDatabase().insert("cate", null, cate);
        List<PrinterDevice> printers = new ArrayList<>(AppGlobals.printFormatHelper.getDevices());
        PrinterDevice receipt = printers.get(0);
        PrinterDevice kitchen = new PrinterDevice(RuntimeEnvironment.getApplication(), "5", PrinterDevice.TYPE_RECEIPT, 32);
        printers.add(kitchen);
        AppGlobals.printFormatHelper.setDevices(printers);

        PayScreenTest.checkout(cashier);
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        assertTrue(StartFlow.waitUntil(() -> kitchen.getLastBytes().length > 0, 10000));

        String sn = TicketStore.getInstance().queryTickets(null, null).get(0).getSdkTicket().getSn();
        List<String> lines = Arrays.asList(receipt.getLastText().split("\n"));
        // ESC @ starts the receipt: the store, the title, the receipt number, the cashier
        assertEquals(Arrays.asList("\u001B@Demo Fresh Distribution", "收银小票", "单号:" + sn), lines.subList(0, 3));
        assertEquals("收银员:Carol Zhang", lines.get(4));
        // the line, then the totals and the payment
        assertEquals(Arrays.asList("Apple", "  1 x 5.50  5.50"), lines.subList(6, 8));
        assertEquals(Arrays.asList("数量:1", "应收:5.50", "Cash 5.50", "实收:5.50"), lines.subList(9, 13));

        // the kitchen printer takes only the slip that names it, not the receipt
        assertEquals(kitchen.getLastBytes().length, kitchen.getFile().length());
        List<String> slip = Arrays.asList(kitchen.getLastText().split("\n"));
        assertEquals("\u001B@             厨打单", slip.get(0));
        assertEquals("\u001D!\u0011Apple x1\u001D!\u0000", slip.get(3));
    }
}
