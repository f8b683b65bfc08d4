package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintProductSelectActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SortingSettingActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * From the cashier home: with no label printer set up, the bar menu's label print entry
 * (handleMenuAction 26) asks for one first; once the label printer page saved its address, the
 * entry opens the label print menu, its "every category" entry the picker with the local products, all picked; at their
 * stock quantity (0 without the stock permission) nothing prints; with one label each (the common
 * quantity) the print button's printing screen prints each product's label
 * on the label printer, in the lines the label lays out, and the picker closes with the selection
 * cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class LabelPrintPickerTest extends CashierCase {

    @After
    public void reset() {
        AppSettings.setLabelPrinterIpInfo("");
        AppGlobals.printFormatHelper.refreshPrinters();
    }

    @Test
    public void theMenusLabelPrintPrintsThePickedProductsOnTheLabelPrinter() throws Exception {
        StartFlow.home("1003");
        StartFlow.seedProducts();
        FragmentActivity cashier = (FragmentActivity) cashierHome();
        // no label printer set up yet: the entry asks for one
        CashierHomeTest.tapMenu(cashier, "Package labels");
        StartFlow.idle();
        assertEquals(cashier.getString(R.string.set_label_printer_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cashier).getNextStartedActivity());
        // the label printer page: its address typed, saved as the page is left
        Activity settings = StartFlow.start(new Intent(cashier, SortingSettingActivity.class));
        SaleReceiptPrintTest.openSettingsPage(settings, R.string.menu_print);
        settings.findViewById(R.id.printer_ip_ll).performClick();
        StartFlow.idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text_input_et)).setText("127.0.0.1:9100");
        input.findViewById(R.id.text_input_ok_tv).performClick();
        SaleReceiptPrintTest.openSettingsPage(settings, R.string.menu_about);
        settings.finish();

        CashierHomeTest.tapMenu(cashier, "Package labels");
        Activity menu = StartFlow.start(StartFlow.awaitStarted());
        ((ListView) menu.findViewById(R.id.label_print_menu_lv)).performItemClick(null, 0, 0);
        LabelPrintProductSelectActivity picker = (LabelPrintProductSelectActivity) StartFlow.start(StartFlow.awaitStarted());
        RecyclerView list = picker.findViewById(R.id.product_rv);
        assertTrue(StartFlow.waitUntil(() -> list.getAdapter().getItemCount() == 4 && !picker.isLoading(), 3000));
        assertEquals(4, RamStatic.currentSale.funPLUs.size());

        // without the stock permission the stock quantity is 0: no label to print, the cashier is told
        picker.findViewById(R.id.print_btn).performClick();
        assertEquals(picker.getString(R.string.label_print_product_qty_zero_warn), ShadowToast.getTextOfLatestToast());
        // the common quantity gives 1 each
        picker.findViewById(R.id.total_num_tv).performClick();
        StartFlow.shot(picker, "e2-label-picker");
        picker.findViewById(R.id.print_btn).performClick();
        Intent printing = shadowOf(picker).getNextStartedActivityForResult().intent;
        PrinterDevice label = AppGlobals.printFormatHelper.getDevices().get(1);
        long before = label.getFile().length();
        StartFlow.start(printing);
        StartFlow.waitUntil(() -> label.getFile().length() > before, 3000);

        byte[] printed = Files.readAllBytes(label.getFile().toPath());
        // one label a product: the store, the name, the quantity and the price (the label content setting's lines)
        assertEquals("Demo Fresh Distribution\nApple\n1\n$4.00\n"
                        + "Demo Fresh Distribution\nPear\n1\n$3.00\n"
                        + "Demo Fresh Distribution\nCabbage\n1\n$2.50\n"
                        + "Demo Fresh Distribution\nSorrel\n1\n$12.00\n",
                new String(Arrays.copyOfRange(printed, (int) before, printed.length), Charset.forName("GBK")));
        shadowOf(picker).receiveResult(printing, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertTrue(RamStatic.currentSale.funPLUs.isEmpty());
    }
}
