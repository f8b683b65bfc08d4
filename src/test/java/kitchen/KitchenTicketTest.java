/*
 * Robolectric tests that print a two-dish sale through KitchenPrinter.print to a single
 * receipt-type PrinterDevice with id 5, then check the last text it was given. The @Before method
 * signs in a cashier, installs the device, maps products 1 and 2 to printer uid 5 in the cate
 * table, and builds the ticket and items from JSON. After each test, reset rebuilds the printers
 * and empties localPrinters.
 */
package kitchen;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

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
import app.db.CategoryDao;
import app.db.DatabaseProvider;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.reflect.TypeToken;

/**
 * The kitchen ticket of a sale (PrintDispatchPrinter, as the checkout's kitchen printing
 * queues it) on kitchen printer 5, at the till of the store "demo" (Carol Zhang, 1003, signed in):
 * on 80 mm paper by the store's kitchen template for it, and one slip a dish when the printer's
 * print type is 0.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenTicketTest {
    private CloudServer cloud;
    private PrinterDevice kitchen;
    private Ticket ticket;
    private List<SdkTicketItem> items;

    @Before
    public void sale() throws Exception {
        cloud = StoreSignIn.startCloud();
        StoreSignIn.cashier();
        // 32 columns by default; the template test swaps in a 48-column device before printing.
        kitchenPrinter(32);
        // Its return value is unused; it is called before the raw inserts into the cate table.
        CategoryDao.getInstance();
        for (long productUid = 1; productUid <= 2; productUid++) {
            ContentValues cate = new ContentValues();
            cate.put("categoryUid", 9L);
            cate.put("productUid", productUid);
            // Printer uid 5 matches the device id given in kitchenPrinter, which sends both dishes
            // to that device.
            cate.put("printerUids", "5");
            DatabaseProvider.getDatabase().insert("cate", null, cate);
        }
        // markNO 12 and table A1 come back as 桌号:A1 牌号:12 on the template ticket and as #12 A1 on
        // the slips.
        ticket = JsonUtil.fromJson("{\"markNO\":\"12\",\"sdkRestaurantTables\":[{\"name\":\"A1\"}],"
                + "\"sdkTicket\":{\"uid\":1001,\"sn\":\"202612160001\",\"totalAmount\":19,\"sdkCashier\":{\"uid\":7,\"name\":\"王五\"}}}", Ticket.class);
        // Quantities 2 and 1 give the 共3份 total line; only the first dish has a remark.
        items = JsonUtil.getGson().fromJson("[{\"quantity\":2,\"totalAmount\":11,\"sellPrice\":5.5,\"remarks\":\"少辣\",\"sdkProduct\":{\"uid\":1,\"name\":\"宫保鸡丁\"}},"
                + "{\"quantity\":1,\"totalAmount\":8,\"sellPrice\":8,\"sdkProduct\":{\"uid\":2,\"name\":\"米饭\"}}]",
                new TypeToken<List<SdkTicketItem>>() { }.getType());
    }

    @After
    public void reset() {
        AppGlobals.printFormatHelper.refreshPrinters();
        // localPrinters is static state; if it were left filled, the per-dish print type would
        // reach the next test.
        AppGlobals.localPrinters.clear();
        StoreSignIn.stop(cloud);
    }

    /** Kitchen printer 5, of this many columns a line. */
    private void kitchenPrinter(int columns) {
        kitchen = new PrinterDevice(RuntimeEnvironment.getApplication(), "5", PrinterDevice.TYPE_RECEIPT, columns);
        AppGlobals.printFormatHelper.setDevices(Collections.singletonList(kitchen));
    }

    private List<String> printed() {
        String text = kitchen.getLastText();
        // Drops the first two and the last four characters of the printed text before cutting it
        // into lines.
        return Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
    }

    @Test
    public void ticketFollowsTheKitchenTemplate() {
        // the store's kitchen template is for 80 mm paper (48 columns)
        kitchenPrinter(48);

        KitchenPrinter.print(ticket, items, 0, 1);

        assertEquals(Arrays.asList("桌号:A1 牌号:12", "宫保鸡丁 x2 少辣", "米饭 x1 ", "共3份"), printed());
    }

    @Test
    public void printTypeZeroPrintsEachDishOnASlipOfItsOwn() {
        AppGlobals.localPrinters.add(AppGlobals.gson.fromJson("{userPrinter:{uid:5,printType:0}}", LocalUserPrinter.class));

        KitchenPrinter.print(ticket, items, 0, 1);

        // Splitting on the device's cutLine gives one part per slip: two dishes, two slips.
        String[] slips = kitchen.getLastText().split(kitchen.cutLine);
        assertEquals(2, slips.length);
        assertEquals(true, slips[0].contains("宫保鸡丁 x2") && !slips[0].contains("米饭"));
        // The second slip also carries the mark number and table, as #12 A1.
        assertEquals(true, slips[1].contains("米饭 x1") && slips[1].contains("#12 A1"));
    }
}
