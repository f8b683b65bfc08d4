package app.discount;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.config.AppGlobals;
import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.db.CategoryDao;
import app.db.DatabaseProvider;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.reflect.TypeToken;

/**
 * F2, F3: a checked-out sale printed as the checkout prints it (SellingManager.printTicket with the
 * sale's stored lines): the sale receipt on the receipt printer (the store, the receipt number, the
 * cashier, the lines, the totals and the payment) and the kitchen slip on the kitchen printer that
 * the product's category sends it to.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleReceiptPrintTest {

    @After
    public void reset() {
        AppGlobals.printFormatHelper.refreshPrinters();
        RamStatic.cashierData = null;
        RamStatic.sdkUser = null;
        AppConfig.kitchenPrintSale = false;
    }

    @Test
    public void receiptListsTheSoldLines() {
        RamStatic.sdkUser = new SdkUser();
        RamStatic.sdkUser.setCompany("东门鲜果店");
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("王五");
        RamStatic.cashierData = new CashierData(cashier);
        RamStatic.currentSale = new SellingManager();
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrinterDevice kitchen = new PrinterDevice(RuntimeEnvironment.getApplication(), "5", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.printFormatHelper.setDevices(Arrays.asList(receipt, kitchen));
        // the store prints kitchen slips of sales; the product's category sends its dishes to kitchen printer 5
        AppConfig.kitchenPrintSale = true;
        ContentValues cate = new ContentValues();
        cate.put("categoryUid", 9L);
        cate.put("productUid", 1L);
        cate.put("printerUids", "5");
        CategoryDao.getInstance();
        DatabaseProvider.getDatabase().insert("cate", null, cate);
        Ticket ticket = JsonUtil.fromJson("{\"sdkTicket\":{\"uid\":1001,\"sn\":\"202612160001\",\"datetime\":\"2026-12-16 10:00:00\","
                + "\"totalAmount\":16.5,\"sdkCashier\":{\"uid\":7,\"name\":\"王五\"}},"
                + "\"sdkTicketpayments\":[{\"payMethod\":\"现金\",\"amount\":16.5}]}", Ticket.class);
        List<SdkTicketItem> items = JsonUtil.getGson().fromJson("[{\"uid\":1,\"name\":\"苹果\",\"sellPrice\":5.5,\"quantity\":3,\"totalAmount\":16.5,"
                + "\"sdkProduct\":{\"uid\":1,\"name\":\"苹果\",\"sellPrice\":5.5}}]", new TypeToken<List<SdkTicketItem>>() { }.getType());

        SellingManager.printTicket(ticket, items, 1, false);

        List<String> lines = Arrays.asList(receipt.getLastText().split("\n"));
        // ESC @ starts the receipt
        assertEquals("\u001B@东门鲜果店", lines.get(0));
        assertEquals("收银小票", lines.get(1));
        assertEquals("单号:202612160001", lines.get(2));
        assertEquals("收银员:王五", lines.get(4));
        assertEquals("苹果", lines.get(6));
        assertEquals("  3 x 5.50  16.50", lines.get(7));
        assertEquals("数量:3", lines.get(9));
        assertEquals("应收:16.50", lines.get(10));
        assertEquals("现金 16.50", lines.get(11));

        // the kitchen printer takes only the slip that names it, not the receipt
        assertEquals(kitchen.getLastBytes().length, kitchen.getFile().length());
        List<String> slip = Arrays.asList(kitchen.getLastText().split("\n"));
        assertEquals("\u001B@             厨打单", slip.get(0));
        assertEquals("\u001D!\u0011苹果 x3\u001D!\u0000", slip.get(3));
    }
}
