/*
 * Checks the sorting delivery note as each receipt printer receives it. Each test signs in a
 * sorter against a local cloud server started in @Before, installs receipt printers, queues an
 * AllocationOrderPrinter through the shared print helper and reads back each printer's text. The
 * first test checks the fixed layout of two orders on 32 and 48 columns. The second sets the 58 mm
 * template and checks the template's first and last lines. The @After step refreshes the printers
 * and stops the cloud server.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import printing.PrintFormatHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The delivery note of sorted orders, queued the way SortingTaskActivity queues it, as the
 * receipt printers (58 mm and 80 mm) get it. The layout's rules, with a sorter signed in;
 * SortingTaskTest takes the route from the sorting home.
 */
@RunWith(RobolectricTestRunner.class)
public class AllocationOrderPrinterTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = StoreSignIn.startCloud();
    }

    @After
    public void resetPrinters() {
        PrintFormatHelper.instance.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    /**
     * Builds one item in kg; a null sorted quantity stays null, and the layout prints it as 0kg.
     */
    private static NeedAllocationOrderItem item(long uid, String name, String qty, String sorted) {
        NeedAllocationOrderItem item = new NeedAllocationOrderItem();
        item.setProductUid(uid);
        item.setProductName(name);
        item.setProductUnitName("kg");
        item.setQuantity(new BigDecimal(qty));
        item.setSortingQty(sorted == null ? null : new BigDecimal(sorted));
        return item;
    }

    @Test
    public void deliveryNotePrintsHeaderAndOneRowPerItemInTheColumnsOfEachPrinter() throws Exception {
        NeedAllocationOrder order = new NeedAllocationOrder();
        order.setCustomerNumber("C007");
        order.setCustomerName("东门店");
        order.setItems(new ArrayList<>(Arrays.asList(
                item(1, "苹果", "2", "1.5"),
                item(2, "特级新疆阿克苏冰糖心红富士苹果礼盒装", "3", null))));
        NeedAllocationOrder second = new NeedAllocationOrder();
        second.setCustomerName("西门店");
        second.setItems(new ArrayList<>(Collections.singletonList(item(3, "梨", "1", "1"))));

        // sorter Alice Wang (1001) of the store "demo" signed in
        StoreSignIn.sorter("1001");

        // The widths of 32 and 48 columns are what the rows are aligned to, and each quantity
        // column ends at the right edge of the line.
        PrinterDevice narrow = new PrinterDevice(RuntimeEnvironment.getApplication(), "58mm", PrinterDevice.TYPE_RECEIPT, 32);
        PrinterDevice wide = new PrinterDevice(RuntimeEnvironment.getApplication(), "80mm", PrinterDevice.TYPE_RECEIPT, 48);
        PrintFormatHelper.instance.setDevices(Arrays.asList(narrow, wide));

        PrintFormatHelper.instance.addPrintJob(new AllocationOrderPrinter(Arrays.asList(order, second)));

        // ESC @ first, the cut last; the bytes are also kept in the device's file
        byte[] bytes = narrow.getLastBytes();
        assertArrayEquals(new byte[]{0x1B, 0x40}, Arrays.copyOf(bytes, 2));
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x42, 0x00}, Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length));
        // The file is only required to be at least as long as the last job's bytes, not equal to
        // them.
        assertTrue(narrow.getFile().length() >= bytes.length);

        List<String> n = lines(narrow);
        // The title 分拣配送单 is 10 columns wide and centred: (32 - 10) / 2 = 11 leading spaces here,
        // and (48 - 10) / 2 = 19 on the 80 mm printer.
        assertEquals("           分拣配送单", n.get(0));
        // the header comes from the first order only
        assertEquals("分拣员:Alice Wang", n.get(1));
        assertTrue(n.contains("客户编号:C007"));
        assertTrue(n.contains("客户名称:东门店"));
        assertTrue(n.get(4).startsWith("打印时间:"));
        assertEquals(repeat('-', 32), n.get(5));
        assertEquals("商品名称" + repeat(' ', 9) + "订货量 / 分拣量", n.get(6));
        assertEquals(repeat('-', 32), n.get(7));
        // Double-width characters take two columns each: 苹果 takes 4, so 4 + 17 spaces + the 11
        // characters of the quantities fill 32 columns exactly.
        assertEquals("苹果" + repeat(' ', 17) + "2kg / 1.5kg", n.get(8));
        // a name wider than 30 columns stands alone, the quantities right-aligned below it;
        // no sorted quantity counts as 0
        assertEquals("特级新疆阿克苏冰糖心红富士苹果礼盒装", n.get(9));
        // The 18-character name takes 36 columns, so its quantities go alone on the next line: 23
        // spaces + 9 characters = 32.
        assertEquals(repeat(' ', 23) + "3kg / 0kg", n.get(10));
        // rows of every order follow
        assertEquals("梨" + repeat(' ', 21) + "1kg / 1kg", n.get(11));
        // Twelve lines: title, sorter, customer number, customer name and print time, then a rule,
        // the column heading and another rule, then four item lines, with no closing rule.
        assertEquals(12, n.size());

        List<String> w = lines(wide);
        assertEquals(repeat(' ', 19) + "分拣配送单", w.get(0));
        assertEquals(repeat('-', 48), w.get(5));
        assertEquals("苹果" + repeat(' ', 33) + "2kg / 1.5kg", w.get(8));
        assertEquals(repeat(' ', 39) + "3kg / 0kg", w.get(10));
        assertEquals("梨" + repeat(' ', 37) + "1kg / 1kg", w.get(11));
    }

    @Test
    public void aTemplateNotePrintsItsLastLine() throws Exception {
        NeedAllocationOrder order = new NeedAllocationOrder();
        order.setCustomerName("东门店");
        order.setItems(new ArrayList<>(Collections.singletonList(item(1, "苹果", "2", "1.5"))));
        StoreSignIn.sorter("1001");
        PrinterDevice narrow = new PrinterDevice(RuntimeEnvironment.getApplication(), "58mm", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(narrow));
        // The template replaces the fixed layout, and the finally block sets it back to empty even
        // if the print throws.
        AppConfig.allocationPrinterTemplate58 = "分拣配送单\n#item\n#{商品名称}#{分拣量}\n#item\n客户名称:#{客户名称}\n";
        try {
            PrintFormatHelper.instance.addPrintJob(new AllocationOrderPrinter(Collections.singletonList(order)));
        } finally {
            AppConfig.allocationPrinterTemplate58 = "";
        }

        List<String> n = lines(narrow);
        assertEquals("分拣配送单", n.get(0));
        // The customer line after the #item block is filled in from the order and is printed as
        // the note's last line.
        assertEquals("客户名称:东门店", n.get(n.size() - 1));
    }

    private static List<String> lines(PrinterDevice device) {
        String text = device.getLastText();
        // drop ESC @ and the cut
        text = text.substring(2, text.length() - 4);
        return Arrays.asList(text.split("\n"));
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
