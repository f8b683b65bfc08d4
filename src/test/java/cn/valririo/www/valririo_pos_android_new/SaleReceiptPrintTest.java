package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.db.CategoryDao;
import app.db.DatabaseProvider;
import app.db.TicketStore;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SortingSettingActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The receipt and kitchen printers' addresses saved on the receipt printer page; then a
 * sale of two apples and three pears, each scanned on its own, paid with a 50 note on the pay
 * screen prints as the checkout prints it: the sale receipt on the receipt printer (the store, the
 * receipt number, the cashier, the lines merged, the totals, the payment, the cash tendered and the
 * change), and the kitchen slip on the kitchen printer that the products' category names, at its
 * saved address, which takes that slip alone, with each line as it was sold. The bar's "Print receipt",
 * given by a clerk with the right, prints the last sale again from its stored lines.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class SaleReceiptPrintTest extends CashierCase {

    @After
    public void close() {
        AppGlobals.localPrinters.clear();
        AppSettings.setPrinterIpInfo("");
        AppGlobals.printFormatHelper.refreshPrinters();
    }

    static void openSettingsPage(Activity settings, int titleRes) throws Exception {
        StartFlow.waitUntil(() -> false, 1000);
        ListView menu = settings.findViewById(R.id.menu_list);
        int position = Arrays.asList(settings.getResources().getStringArray(R.array.setting_menu)).indexOf(settings.getString(titleRes));
        menu.performItemClick(null, position, position);
        StartFlow.idle();
    }

    /** A printer row's IP entry dialog, the address typed and confirmed. */
    private static void setAddress(Activity settings, View row, String ip) {
        row.performClick();
        StartFlow.idle();
        Dialog pop = ShadowDialog.getLatestDialog();
        ((EditText) pop.findViewById(R.id.ip_et)).setText(ip);
        pop.findViewById(R.id.confirm_btn).performClick();
        StartFlow.idle();
    }

    @Test
    public void aPaidSalePrintsItsReceiptAndItsKitchenSlip() throws Exception {
        Activity cashier = PayScreenTest.homeWithAnApple();
        // the store prints kitchen slips of sales; the apple's category sends it to kitchen printer 5
        ContentValues cate = new ContentValues();
        cate.put("categoryUid", 9L);
        cate.put("productUid", 1L);
        cate.put("printerUids", "5");
        cate.put("sellState", 0); // on sale as usual: the food store (industry 1) sells a sellState 1 dish from its stock only
        CategoryDao.getInstance();
        DatabaseProvider.getDatabase().insert("cate", null, cate);
        cate.put("productUid", 2L);
        DatabaseProvider.getDatabase().insert("cate", null, cate);
        // the store's kitchen printer 5, as the printer sync (not in this build) leaves it
        AppGlobals.localPrinters.add(AppGlobals.gson.fromJson("{userPrinter:{uid:5,name:'Hot kitchen',printType:1}}", LocalUserPrinter.class));
        // the receipt printer page: the receipt printer's and the kitchen printer's addresses
        Activity settings = StartFlow.start(new Intent(cashier, SortingSettingActivity.class));
        openSettingsPage(settings, R.string.menu_receipt_print);
        setAddress(settings, settings.findViewById(R.id.printer_ip_ll), "127.0.0.2");
        ViewGroup kitchenRows = settings.findViewById(R.id.kitchen_printers_ll);
        assertEquals("Hot kitchen", ((TextView) kitchenRows.getChildAt(0).findViewById(R.id.printer_name_tv)).getText().toString());
        setAddress(settings, kitchenRows.getChildAt(0), "127.0.0.1");
        StartFlow.shot(settings, "f6-receipt-printer-page");
        // leaving the page saves both; the printers are set up again on them at once
        openSettingsPage(settings, R.string.menu_about);
        PrinterDevice receipt = AppGlobals.printFormatHelper.getDevices().get(0);
        // no label printer is set up: the kitchen printer follows the receipt printer
        PrinterDevice kitchen = AppGlobals.printFormatHelper.getDevices().get(1);
        assertEquals(Arrays.asList("127.0.0.2", "5", "127.0.0.1"), Arrays.asList(receipt.getAddress(), kitchen.getName(), kitchen.getAddress()));
        settings.finish();

        // a second apple and three pears (3.00), each scanned on its own: 2 x 5.50 + 3 x 3.00 = 20.00
        for (String code : new String[]{"690000000001", "690000000002", "690000000002", "690000000002"}) {
            CashierStart.scan(cashier, code);
        }
        StartFlow.waitUntil(() -> false, 500);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Cash");
        // the customer hands over 50
        cashier.findViewById(R.id.checkout_key_5).performClick();
        cashier.findViewById(R.id.checkout_key_0).performClick();
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        assertTrue(StartFlow.waitUntil(() -> kitchen.getLastBytes().length > 0, 10000));

        String sn = TicketStore.getInstance().queryTickets(null, null).get(0).getSdkTicket().getSn();
        List<String> lines = Arrays.asList(receipt.getLastText().split("\n"));
        // ESC @ starts the receipt: the store, the title, the receipt number, the cashier
        assertEquals(Arrays.asList("\u001B@Demo Fresh Distribution", "收银小票", "单号:" + sn), lines.subList(0, 3));
        assertEquals("收银员:Carol Zhang", lines.get(4));
        // the lines of a product merged, then the totals, the payment, the cash tendered and the change
        assertEquals(Arrays.asList("Apple", "  2 x 5.50  11.00", "Pear", "  3 x 3.00  9.00"), lines.subList(6, 10));
        assertEquals(Arrays.asList("数量:5", "应收:20.00", "Cash 20.00", "实收:20.00", "收款:50.00", "找零:30.00"), lines.subList(11, 17));

        // the kitchen printer takes only the slip that names it, not the receipt
        assertEquals(kitchen.getLastBytes().length, kitchen.getFile().length());
        List<String> slip = Arrays.asList(kitchen.getLastText().split("\n"));
        assertEquals("\u001B@             厨打单", slip.get(0));
        // each line as it was sold, 2 apples and 3 pears (the receipt's merged lines are not the kitchen's)
        List<String> dishes = new java.util.ArrayList<>();
        for (String line : slip) {
            if (line.startsWith("\u001D!\u0011")) {
                dishes.add(line.substring(3, line.length() - 3));
            }
        }
        assertEquals(Arrays.asList("Apple x1", "Apple x1", "Pear x1", "Pear x1", "Pear x1"), dishes);
    }

    @Test
    public void theLastReceiptIsPrintedAgainFromTheBarWithTheRightOfAClerk() throws Exception {
        // Cashier 1003 sells two pears (3.00) and a cabbage (2.50) for cash, receipt not printed
        StartFlow.home("1003");
        PayScreenTest.stockAnApple();
        StartFlow.addCashier(20012L, "1012", "1012", 1356752315528154852L); // a clerk who may reprint
        Activity cashier = cashierHome();
        String[] codes = {"690000000002", "690000000002", "690000000003"};
        for (int i = 0; i < codes.length; i++) {
            CashierStart.scan(cashier, codes[i]);
            int lines = i + 1;
            assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == lines, 3000));
            StartFlow.waitUntil(() -> false, 300);
        }
        StartFlow.waitUntil(() -> false, 500);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Cash");
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) == null, 10000));
        StartFlow.waitUntil(() -> false, 1000);
        PrinterDevice receipt = AppGlobals.printFormatHelper.getDevices().get(0);
        assertEquals(0, receipt.getLastBytes().length);

        // the bar's "Print receipt": the cashier lacks the right, the clerk gives it
        CashierHomeTest.tapMenu((androidx.fragment.app.FragmentActivity) cashier, "Print receipt");
        StartFlow.idle();
        Dialog auth = MemberAddEditTest.shown(((androidx.fragment.app.FragmentActivity) cashier).getSupportFragmentManager(),
                cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment.class).getDialog();
        ((EditText) auth.findViewById(R.id.auth_job_number_et)).setText("1012");
        ((EditText) auth.findViewById(R.id.auth_password_et)).setText("1012");
        auth.findViewById(R.id.auth_ok_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes().length > 0, 10000));

        String sn = TicketStore.getInstance().queryTickets(null, null).get(0).getSdkTicket().getSn();
        List<String> lines = Arrays.asList(receipt.getLastText().split("\n"));
        assertEquals("单号:" + sn, lines.get(2));
        // the stored lines of one product print as one (queryItemsByTicket sums them)
        assertEquals(Arrays.asList("Pear", "  2 x 3.00  6.00", "Cabbage", "  1 x 2.50  2.50", "--------------------------------", "数量:3"),
                lines.subList(6, 12));
        assertEquals("应收:8.50", lines.get(12));
    }
}
