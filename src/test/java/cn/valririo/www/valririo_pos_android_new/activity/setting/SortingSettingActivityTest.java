/*
 * Robolectric tests that tap through the pages of SortingSettingActivity and then read the stored
 * results back from AppSettings, SortingSettings and SortingHelper2, which is where the sorting
 * code reads them. Before each test, openSettings starts a cloud and opens a signed-in settings
 * screen. After each test, the two @After methods drain the main looper, clear the label printer
 * address, rebuild the printers and stop the cloud. Pages are opened with openPage, which first
 * moves the looper clock on by a second. Dialog values are chosen with pick, which needs a value
 * dialog to have been opened and idled first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import allocation.helper.SortingHelper;
import allocation.helper.SortingHelper2;
import allocation.helper.SortingSettings;
import app.config.AppGlobals;
import app.db.DatabaseProvider;
import app.db.NeedAllocationOrderDao;
import app.db.ProductDao;
import app.db.ProductUnitDao;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.hardware.printer.oject.SimpleLabelPrinter;
import cn.valririo.www.mo.Product;
import cloud.CloudServer;
import cn.valririo.www.valririo_pos_android_new.StoreSignIn;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.vo.SdkProduct;

/**
 * The sorting settings: the pages of SortingSettingActivity save what the sorting screens
 * read, and the account page's re-login ends the screen with -12345.
 */
@RunWith(RobolectricTestRunner.class)
public class SortingSettingActivityTest {

    /**
     * The screen under test, set anew before each test; every page tap and view lookup goes
     * through it.
     */
    private SortingSettingActivity settings;
    /**
     * Kept so that resetPrinters can stop the cloud that openSettings started.
     */
    private CloudServer cloud;

    @Before
    public void openSettings() throws Exception {
        // sorter 1001 of the store "demo" signed in; the sorting home's settings button opens them
        cloud = StoreSignIn.startCloud();
        // sortingSettings gives back a screen of a wider type; the cast throws ClassCastException
        // if that screen is not a SortingSettingActivity.
        settings = (SortingSettingActivity) StoreSignIn.sortingSettings();
    }

    /** Runs what the screens posted: ButterKnife lets clicks through again by a post. */
    @After
    public void runPosted() {
        idle();
    }

    /** The printers of the next test are the unset ones again (a saved label address sets them up). */
    @After
    public void resetPrinters() {
        AppSettings.setLabelPrinterIpInfo("");
        // The address is cleared first so that the refresh builds the printers from the empty
        // address.
        AppGlobals.printFormatHelper.refreshPrinters();
        StoreSignIn.stop(cloud);
    }

    private static void idle() {
        // Runs only the tasks already due on the paused main looper; unlike the idleFor in
        // openPage, it does not move the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the menu entry with this title, as the list does (a second apart: faster taps are dropped). */
    private void openPage(int titleRes) {
        // Moving the looper clock forward one second runs whatever falls due in that span and
        // spaces this tap from the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView menu = settings.findViewById(R.id.menu_list);
        String[] names = settings.getResources().getStringArray(R.array.setting_menu);
        // The position is looked up by title in the menu's string array, so the tests do not
        // depend on menu order; a title missing from the array gives -1.
        int position = Arrays.asList(names).indexOf(settings.getString(titleRes));
        menu.performItemClick(null, position, position);
        idle();
    }

    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView values = dialog.findViewById(R.id.value_selector_lv);
        // Unlike openPage, which passes null, this builds a real row view from the adapter and
        // passes it, so a listener that reads the clicked view gets one.
        values.performItemClick(values.getAdapter().getView(position, null, values), position, position);
        idle();
    }

    @Test
    public void pagesSaveWhatTheSortingScreensReadAndReloginEndsWithMinus12345() {
        openPage(R.string.menu_sort);
        assertEquals(settings.getString(R.string.menu_sort), ((TextView) settings.findViewById(R.id.title_tv)).getText().toString());
        settings.findViewById(R.id.sorting_mode_ll).performClick();
        idle();
        // The second entry of the mode dialog: its label is By product and its stored value is 1,
        // as the asserts below check.
        pick(1);
        // Each tap flips a box; the asserts below expect order-to-back to end up on and the scale
        // panel to end up off.
        settings.findViewById(R.id.sorting_order_to_back_cb).performClick();
        settings.findViewById(R.id.is_show_scale_panel_cb).performClick();
        assertEquals("By product", ((TextView) settings.findViewById(R.id.sorting_mode_tv)).getText().toString());

        // No save button is tapped here; the typed rates are found stored only by the asserts made
        // after the switch to the account page.
        openPage(R.string.menu_param);
        ((EditText) settings.findViewById(R.id.max_rate_et)).setText("0.15");
        ((EditText) settings.findViewById(R.id.pre_box_et)).setText("12");

        openPage(R.string.menu_account);
        assertEquals("demo", ((TextView) settings.findViewById(R.id.account_tv)).getText().toString());
        settings.findViewById(R.id.job_number_auto_login_cb).performClick();

        // what the sorting screens read (SortingHelper2 takes the mode from the settings at start)
        assertEquals(1, SortingHelper2.sortingMode);
        // The static mode in SortingHelper2 and the stored mode must agree, both at the index 1
        // picked above.
        assertEquals(1, AppSettings.getSortingMode());
        assertTrue(SortingSettings.isSortingOrderToBack());
        assertFalse(SortingSettings.isShowScalePanel());
        assertEquals("0.15", SortingSettings.getSortingMaxRate());
        assertEquals("12", SortingSettings.getPreBoxNumber());
        assertTrue(AppSettings.isJobNumberAutoLogin());

        settings.findViewById(R.id.relogin_btn).performClick();
        assertEquals(-12345, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void multiProductModeHidesThePackingQuantityAndTheParamPageKeepsOneConversionPerUnitAndOnlyNumericRates() {
        // Unit 1, named jin, is written straight into the productunit table; its name is what the
        // refusal toast below starts with.
        ContentValues unit = new ContentValues();
        unit.put("uid", 1L);
        unit.put("name", "jin");
        // Its return value is unused; the call is made before the raw insert for what getInstance
        // sets up.
        ProductUnitDao.getInstance();
        DatabaseProvider.getDatabase().insert("productunit", null, unit);

        openPage(R.string.menu_sort);
        View packingRow = settings.findViewById(R.id.sorting_save_input_packing_qty_ll);
        assertEquals(View.VISIBLE, packingRow.getVisibility());
        // The tap hides the row at once, with no looper idle in between, and stores the
        // multi-product mode at the same time.
        settings.findViewById(R.id.is_mul_sorting_model_cb).performClick();
        assertEquals(View.GONE, packingRow.getVisibility());
        assertTrue(AppSettings.isMulSortingModel());

        // a second conversion value of the same unit is refused with the unit's name
        openPage(R.string.menu_param);
        View form = settings.findViewById(R.id.add_param_ll);
        // The form is opened, filled and saved twice for the same unit: 2 is kept and 500 is
        // refused, so one conversion remains, as checked after the page switch.
        for (String value : new String[]{"2", "500"}) {
            settings.findViewById(R.id.add_tv).performClick();
            idle();
            ((EditText) form.findViewById(R.id.conversion_param_et)).setText(value);
            form.findViewById(R.id.save_tv).performClick();
            idle();
        }
        assertEquals("jin" + settings.getString(R.string.conversion_param_exist), ShadowToast.getTextOfLatestToast());
        // a rate that is not a number is saved as none
        SortingSettings.setSortingMinRate("0.05");
        ((EditText) settings.findViewById(R.id.min_rate_et)).setText("abc");

        // Leaving the param page is what the asserts below rely on to find the conversions and
        // rates stored. The min rate was set to 0.05 first, so the empty result shows that the
        // typed abc replaced a real value, not an unset default.
        openPage(R.string.menu_account);
        assertEquals(1, SortingSettings.getWeightConversionParams().size());
        // compareTo is used because BigDecimal.equals also compares scale, so 2 and 2.00 would
        // differ.
        assertEquals(0, new BigDecimal("2").compareTo(SortingSettings.getWeightConversionParams().get(0).getValue()));
        assertEquals("", SortingSettings.getSortingMinRate());
    }

    /** The printers as the home's start sets them up take the saved address at once. */
    @Test
    public void labelPrinterPageSavesTheTypeAndTheAddressTypedInItsPopupWhenLeft() {
        AppGlobals.printFormatHelper.getDevices();
        openPage(R.string.menu_print);
        settings.findViewById(R.id.type_ll).performClick();
        idle();
        // The third type entry; it is stored as 2, as checked after the page is left.
        pick(2);
        settings.findViewById(R.id.printer_ip_ll).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text_input_et)).setText("127.0.0.1:9100");
        // OK shows the typed address on the page at once; the asserts on the stored type and
        // address come only after the page is left for the about page.
        input.findViewById(R.id.text_input_ok_tv).performClick();
        idle();
        assertEquals("127.0.0.1:9100", ((TextView) settings.findViewById(R.id.ip_tv)).getText().toString());

        openPage(R.string.menu_about);
        assertEquals(2, AppSettings.getLabelPrintType());
        assertEquals("127.0.0.1:9100", AppSettings.getLabelPrinterIpInfo());

        Product product = new Product(new SdkProduct(1L), BigDecimal.ONE);
        product.getSdkProduct().setName("苹果");
        AppGlobals.printFormatHelper.addPrintJob(new SimpleLabelPrinter(Collections.singletonList(product), new boolean[]{false, true}, ""));
        PrinterDevice label = AppGlobals.printFormatHelper.getDevices().get(1);
        assertEquals("127.0.0.1:9100", label.getAddress());
        assertEquals("苹果\n", label.getLastText());
    }

    @Test
    public void productRangePickedInTheSettingsIsWhatTheHomeCounts() {
        for (long uid : new long[]{11L, 12L}) {
            SdkProduct product = new SdkProduct(uid);
            product.setName("product " + uid);
            product.setEnable(1);
            ProductDao.getInstance().insertProduct(product, 0, false);
        }
        // One open order (status 0) of source 1 and key 1001, holding one item of quantity 10 for
        // each product; item gives its items the same source.
        NeedAllocationOrder order = new NeedAllocationOrder();
        order.setOrderSourceType("1");
        order.setOrderSourceKey("1001");
        order.setStatus(0);
        order.setItems(new ArrayList<>(Arrays.asList(item("1", 11L), item("2", 12L))));
        NeedAllocationOrderDao.getInstance().insert(order);
        // Both products are saved as the range, and the sorting data is built from that range
        // before the settings open, so the drop to a single product shows up in the later asserts.
        SortingSettings.setSortingProductUids(Arrays.asList(11L, 12L));
        SortingHelper2.initSortingData();

        openPage(R.string.menu_sort);
        settings.findViewById(R.id.product_select_ll).performClick();
        // Robolectric does not launch started activities, so the intent sent by the tap is built
        // into the select screen here.
        SettingProductSelectActivity select = (SettingProductSelectActivity) Robolectric
                .buildActivity(SettingProductSelectActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        // the saved range (both products) comes up ticked; a tap on the first drops it
        RecyclerView products = select.findViewById(R.id.product_rv);
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        select.findViewById(R.id.ok_tv).performClick();

        // the home's overview by product counts the items of the picked products only
        assertEquals(Arrays.asList(12L), SortingSettings.getSortingProductUids());
        // After OK, the progress map holds only product 12, and a single item is left in the
        // status count; product 11's item is no longer counted.
        assertEquals(Collections.singleton(12L), SortingHelper2.productProgressMap.keySet());
        assertEquals(1, (int) SortingHelper.countSortingStatus()[1]);
        assertTrue(select.isFinishing());
    }

    /**
     * Builds an item of the order above, linked by the same source type and key, with quantity 10,
     * status 0 and an empty allocation list.
     */
    private static NeedAllocationOrderItem item(String key, long productUid) {
        NeedAllocationOrderItem item = new NeedAllocationOrderItem();
        item.setOrderSourceType("1");
        item.setOrderSourceKey("1001");
        item.setOrderItemSourceKey(key);
        item.setProductUid(productUid);
        item.setQuantity(BigDecimal.TEN);
        item.setStatus(0);
        item.setAllocationItems(new ArrayList<>());
        return item;
    }
}
