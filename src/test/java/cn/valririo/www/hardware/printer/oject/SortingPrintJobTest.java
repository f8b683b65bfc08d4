package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.AppGlobals;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A16: the sorting summary of the pending orders, sent the way MainSortingFragment sends it, to
 * the printer the sorting setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingPrintJobTest {

    @After
    public void resetPrinters() {
        AppGlobals.PrintFormatHelper.refreshPrinters();
    }

    private static NeedAllocationOrderItem item(long uid, String name, String unit, String qty, String sorted) {
        NeedAllocationOrderItem item = new NeedAllocationOrderItem();
        item.setProductUid(uid);
        item.setProductName(name);
        item.setProductUnitName(unit);
        item.setQuantity(new BigDecimal(qty));
        item.setSortingQty(sorted == null ? null : new BigDecimal(sorted));
        return item;
    }

    private static NeedAllocationOrder order(NeedAllocationOrderItem... items) {
        NeedAllocationOrder order = new NeedAllocationOrder();
        order.setItems(new ArrayList<>(Arrays.asList(items)));
        return order;
    }

    @Test
    public void summarySumsEachProductAndUnitOverTheOrdersOnTheNamedPrinter() {
        PrinterDevice narrow = new PrinterDevice(RuntimeEnvironment.getApplication(), "58mm", PrinterDevice.TYPE_RECEIPT, 32);
        PrinterDevice wide = new PrinterDevice(RuntimeEnvironment.getApplication(), "80mm", PrinterDevice.TYPE_RECEIPT, 48);
        AppGlobals.PrintFormatHelper.setDevices(Arrays.asList(narrow, wide));

        List<NeedAllocationOrder> orders = Arrays.asList(
                order(item(1, "苹果", "kg", "2", "1.5"), item(2, "梨", "箱", "1", null)),
                order(item(1, "苹果", "kg", "3", "3"), item(1, "苹果", "箱", "1", "1")));
        AppGlobals.PrintFormatHelper.addPrintJob(new SortingPrintJob("2026-12-01 ~ 2026-12-02", orders, "80mm"));

        // only the named printer prints
        assertEquals(0, narrow.getLastBytes().length);
        String text = wide.getLastText();
        List<String> lines = Arrays.asList(text.substring(2, text.length() - 4).split("\n"));
        assertEquals(repeat(' ', 20) + "分拣汇总", lines.get(0));
        assertTrue(lines.contains("日期:2026-12-01 ~ 2026-12-02"));
        assertTrue(lines.contains("订单数:2"));
        // one row per product and unit, in the order they first appear
        int first = lines.indexOf("苹果" + repeat(' ', 33) + "5kg / 4.5kg");
        assertTrue(first > 0);
        assertEquals("梨" + repeat(' ', 37) + "1箱 / 0箱", lines.get(first + 1));
        assertEquals("苹果" + repeat(' ', 35) + "1箱 / 1箱", lines.get(first + 2));
        assertTrue(lines.contains("商品数:3"));

        // a setting that names no printer sends the summary to the receipt printers
        AppGlobals.PrintFormatHelper.addPrintJob(new SortingPrintJob("2026-12-01", orders, ""));
        assertTrue(narrow.getLastText().contains("苹果" + repeat(' ', 17) + "5kg / 4.5kg"));
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
