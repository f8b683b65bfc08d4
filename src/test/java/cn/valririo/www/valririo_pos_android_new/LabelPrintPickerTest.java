package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import app.config.AppGlobals;
import app.config.RamStatic;
import app.discount.SellingManager;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintProductSelectActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * E2 from the cashier home: the menu's label print entry (handleMenuAction 26) opens the label
 * print menu, its "every category" entry the picker with the local products, all picked; at their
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
        RamStatic.currentSale = new SellingManager();
        AppGlobals.printFormatHelper.refreshPrinters();
    }

    @Test
    public void theMenusLabelPrintPrintsThePickedProductsOnTheLabelPrinter() throws Exception {
        Activity cashier = cashier();
        ((MainActivity) cashier).handleMenuAction(26);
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
