/*
 * Before each test, the cloud is started and the sorting settings are opened through StoreSignIn.
 * After it, the saved printer address is cleared, the printers are rebuilt, and the screens are
 * closed and the cloud stopped. The test opens the receipt printer page by its menu title, enters
 * first a malformed and then a well-formed address in the dialog, and leaves the page so the
 * address is saved. It then adds an AllocationOrderPrinter job for one order with no items, and
 * the helper's first device must carry the saved address and have printed the customer name.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.config.AppGlobals;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.hardware.printer.oject.AllocationOrderPrinter;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The receipt printer page's row opens the network printer dialog (PopNetPrinter); the address
 * confirmed there is saved when the page is left, and the next print job goes to the receipt
 * printer at that address.
 */
@RunWith(RobolectricTestRunner.class)
public class NetPrinterSettingTest {
    private SortingSettingActivity settings;
    private CloudServer cloud;

    @Before
    public void openSettings() throws Exception {
        // sorter 1001 of the store "demo" signed in; the sorting home's settings button opens them
        cloud = StoreSignIn.startCloud();
        settings = (SortingSettingActivity) StoreSignIn.sortingSettings();
    }

    @After
    public void reset() {
        AppSettings.setPrinterIpInfo("");
        AppGlobals.PrintFormatHelper.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openPage(int titleRes) {
        // Advances the main looper by one second before the menu is read, so posts delayed on the
        // settings screen have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView menu = settings.findViewById(R.id.menu_list);
        // The row's position is the index of the page title in the setting_menu array, so the
        // click follows the menu's own order.
        int position = Arrays.asList(settings.getResources().getStringArray(R.array.setting_menu)).indexOf(settings.getString(titleRes));
        menu.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void addressConfirmedInTheDialogIsSavedAndTheReceiptPrinterPrintsThere() {
        openPage(R.string.menu_receipt_print);
        settings.findViewById(R.id.printer_ip_ll).performClick();
        idle();
        // The dialog the row opened is the latest one Robolectric has recorded.
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.net_printer), ((TextView) pop.findViewById(R.id.dialog_title_bar_tv)).getText().toString());
        // a malformed address is refused and the dialog stays
        ((EditText) pop.findViewById(R.id.ip_et)).setText("127.0.0");
        // An address with three parts fails the dialog's check, so confirming leaves the dialog
        // showing.
        pop.findViewById(R.id.confirm_btn).performClick();
        idle();
        assertTrue(pop.isShowing());
        ((EditText) pop.findViewById(R.id.ip_et)).setText("127.0.0.1");
        pop.findViewById(R.id.confirm_btn).performClick();
        idle();
        // After a valid confirm the page shows the address, but it is saved only once the page is
        // left.
        assertEquals("127.0.0.1", ((TextView) settings.findViewById(R.id.ip_tv)).getText().toString());

        // leaving the page saves it
        openPage(R.string.menu_about);
        assertEquals("127.0.0.1", AppSettings.getPrinterIpInfo());

        NeedAllocationOrder order = new NeedAllocationOrder();
        order.setCustomerName("东门店");
        order.setItems(Collections.emptyList());
        // The last text is read right after the job is added, with no idling in between.
        AppGlobals.PrintFormatHelper.addPrintJob(new AllocationOrderPrinter(Collections.singletonList(order)));
        // The first device is the receipt printer built from the settings just saved.
        PrinterDevice receipt = AppGlobals.PrintFormatHelper.getDevices().get(0);
        assertEquals("127.0.0.1", receipt.getAddress());
        assertTrue(receipt.getLastText().contains("东门店"));
    }
}
