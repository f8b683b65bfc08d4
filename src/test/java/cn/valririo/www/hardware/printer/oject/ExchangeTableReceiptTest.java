package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;

import org.junit.After;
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
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * F3: the kitchen's table-change slip: which kitchen it goes to, the cashier and the move from one
 * table to the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTableReceiptTest {

    @After
    public void reset() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
        RamStatic.cashierData = null;
    }

    private static SdkRestaurantTable table(String area, String name) {
        return JsonUtil.fromJson("{\"restaurantAreaName\":\"" + area + "\",\"name\":\"" + name + "\"}", SdkRestaurantTable.class);
    }

    @Test
    public void slipTellsTheKitchenTheTableMove() {
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("王五");
        RamStatic.cashierData = new CashierData(cashier);
        PrinterDevice kitchen = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        AppGlobals.PrintFormatHelper.setDevices(Collections.singletonList(kitchen));

        AppGlobals.PrintFormatHelper.addPrintJob(new ExchangeTableReceipt(table("大厅", "A1"), table("包间", "B2"), null, 0L));

        String text = kitchen.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        assertEquals("             换桌单", lines.get(0));
        // printer uid 0: every kitchen, in bold
        assertEquals("\u001BE\u0001全部厨打\u001BE\u0000", lines.get(1));
        assertEquals("收银员：王五", lines.get(3));
        assertEquals("大厅-A1 换至 包间-B2", lines.get(5));
        assertEquals(6, lines.size());
    }
}
