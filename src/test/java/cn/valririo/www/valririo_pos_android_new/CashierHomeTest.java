/*
 * Drives the cashier home in Robolectric on a 1024x600 landscape screen, mostly by signing a
 * cashier in through StartFlow, seeding products and marking the network online before the home is
 * created. The tests then scan codes through CashierStart or tap bar-menu rows, and check
 * RamStatic.currentSale, the cloud areas, and the fragments or activities that appear. tapMenu and
 * tapRow find a menu row by its label, and searchScreen finds the MainSearchFragment the home
 * shows. RamStatic and AppGlobals are static and outlive each activity, so one test's sale,
 * printers and modes are process-wide state.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.config.AppGlobals;
import app.db.CurrentPriceDao;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.mo.Product;
import app.config.RamStatic;
import cn.valririo.www.app.AppConfig;
import cloud.AuthArea;
import cloud.CustomerArea;
import cloud.InventoryArea;
import cloud.OauthArea;
import cloud.TaskArea;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCurrentPrice;

/**
 * The cashier home started as Android starts it after the sign-in. A barcode from a
 * scanner in keyboard mode puts its product into the sale, and a code no product has leaves the
 * sale as it was. Each entry of the bar menu opens what handleMenuAction opens for it. A
 * flow-in sheet and a loss report made from the menu's list modes reach the cloud (the sent
 * report's lines cleared, nothing to send twice). A receipt the unplugged printer failed
 * lights the home's device icon; retried while the printer is still unplugged, the print-error
 * dialog comes back; retried once it is plugged in, the receipt prints and the icon goes out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CashierHomeTest extends CashierCase {

    /**
     * Runs after every test, failed ones included, because the print helper sits in AppGlobals and
     * the receipt test changes the connected flag of its first device.
     */
    @After
    public void close() {
        AppGlobals.printFormatHelper.refreshPrinters();
    }

    /** The store's manager signed in, the device online, and the cashier home started. */
    private FragmentActivity startCashier() throws Exception {
        // Job number 1003 is the default account; the expected results in
        // eachBarMenuEntryOpensWhatItOpens depend on that account's rights.
        return startCashier("1003");
    }

    /** The same for the cashier of this job number. */
    private FragmentActivity startCashier(String jobNumber) throws Exception {
        // The sign-in and the product seeding come before cashierHome, so the home is created
        // after both have run.
        StartFlow.home(jobNumber);
        StartFlow.seedProducts();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Only NET_CAPABILITY_INTERNET is added, attached to the active network, so code asking
        // ConnectivityManager for that network's capabilities sees internet access.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        // The cast gives callers the support fragment manager that searchScreen and the dialog
        // lookups need.
        return (FragmentActivity) cashierHome();
    }

    /** The bar menu's entry of this name, scrolled to and tapped. */
    static void tapMenu(FragmentActivity cashier, String name) {
        tapRow(cashier.findViewById(R.id.menu_rv), name);
    }

    /**
     * Walks adapter positions from 0 upward and clicks the first row whose text equals name, then
     * idles. Each position is scrolled to and the list is re-measured and re-laid out, so the
     * holder at that position is bound before it is looked up. On no match, the error lists every
     * label seen, each followed by '|', for example 'Sale|Refund|'.
     */
    private static void tapRow(RecyclerView rows, String name) {
        StringBuilder seen = new StringBuilder();
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            // EXACTLY specs at the list's current width and height keep its size unchanged while
            // forcing a layout pass after the scroll.
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
            // Assumes each row's itemView is a TextView; a position with no bound holder would
            // fail here with a NullPointerException.
            TextView entry = (TextView) rows.findViewHolderForAdapterPosition(position).itemView;
            seen.append(entry.getText()).append('|');
            // contentEquals compares the characters of any CharSequence, so a styled or non-String
            // label still matches on its text alone.
            if (name.contentEquals(entry.getText())) {
                entry.performClick();
                // Idles before returning, so the caller inspects the state after whatever the
                // click posted.
                StartFlow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + seen);
    }

    /**
     * Returns the first MainSearchFragment in the fragment manager's current list, and fails the
     * test if the home shows none.
     */
    private static MainSearchFragment searchScreen(FragmentActivity cashier) {
        for (Fragment shown : cashier.getSupportFragmentManager().getFragments()) {
            if (shown instanceof MainSearchFragment) {
                return (MainSearchFragment) shown;
            }
        }
        throw new AssertionError("no search screen");
    }

    @Test
    public void aScannedBarcodeSellsItsProductAndAnUnknownOneSellsNothing() throws Exception {
        Activity cashier = startCashier();

        // 690000000002 is the seeded Pear; the line arrives asynchronously, so the test polls the
        // shared salingPlus list for up to 3 s.
        CashierStart.scan(cashier, "690000000002");
        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        StartFlow.waitUntil(() -> !lines.isEmpty(), 3000);
        assertEquals(1, lines.size());
        assertEquals("Pear", lines.get(0).getSdkProduct().getName());

        // A barcode that no seeded product has.
        CashierStart.scan(cashier, "690000000009");
        // The condition never holds, so this simply waits out the full second, giving any wrongly
        // added line time to appear before the count is checked.
        StartFlow.waitUntil(() -> false, 1000);
        assertEquals(1, RamStatic.currentSale.sellingData.salingPlus.size());
        StartFlow.shot(cashier, "b1-cashier-home-sale");
    }

    @Test
    public void eachBarMenuEntryOpensWhatItOpens() throws Exception {
        FragmentActivity cashier = startCashier();
        StartFlow.shot(cashier, "b7-home-bar-menu");
        // Names are indexed by menu code. The first array fills indexes from 0, blanks pad the
        // list up to index 104, and main_bar_menu_names_105 starts at index 105, so names.get(106)
        // is that array's second entry.
        List<String> names = new ArrayList<>(Arrays.asList(cashier.getResources().getStringArray(R.array.main_bar_menu_names)));
        while (names.size() < 105) {
            names.add("");
        }
        names.addAll(Arrays.asList(cashier.getResources().getStringArray(R.array.main_bar_menu_names_105)));
        // the store's bar (the default menus): each entry, the product edit (27) last, as it puts the sell screen in place of this one
        List<Integer> codes = AppConfig.getDefaultMainBarMenus(0);
        // remove(Integer.valueOf(27)) removes the value 27, not the element at index 27; adding it
        // back puts it last, where the loop's break ends the walk.
        codes.remove(Integer.valueOf(27));
        codes.add(27);
        StringBuilder opened = new StringBuilder();
        for (int code : codes) {
            // The fragment set and back-stack depth from before the tap let the loop record only
            // what this tap added, and pop back to the same depth afterwards.
            Set<Fragment> before = new HashSet<>(cashier.getSupportFragmentManager().getFragments());
            int pages = cashier.getSupportFragmentManager().getBackStackEntryCount();
            // Clearing the toasts stops a toast from an earlier entry being credited to this one.
            ShadowToast.reset();
            // Code 203 takes its label from its own string resource rather than from the name
            // arrays.
            tapMenu(cashier, code == 203 ? cashier.getString(R.string.main_bar_menu_203) : names.get(code));
            // A fixed 600 ms wait gives delayed dialogs, pages and activity starts time to appear.
            StartFlow.waitUntil(() -> false, 600);
            StringBuilder what = new StringBuilder();
            if (code == 10 || code == 22) {
                StartFlow.shot(cashier, "b7-menu-" + code);
            }
            // Keeps only the simple class name: the regex strips everything up to the last dot, so
            // '.activity.ReportActivity' becomes 'ReportActivity'.
            Intent started = StartFlow.nextStarted();
            if (started != null) {
                what.append(started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            }
            for (Fragment page : cashier.getSupportFragmentManager().getFragments()) {
                if (!before.contains(page)) {
                    if (page instanceof CommWebFragment) {
                        // A local stub URL must carry the newest OAuth token. The recorded part is
                        // the returnUrl path: '...returnUrl=/ClientFrame/X?token=t' becomes
                        // '/ClientFrame/X', while an external URL with neither part, as for code
                        // 28, is kept whole.
                        String url = page.requireArguments().getString("url");
                        List<String> tokens = cloud.area(OauthArea.class).tokens();
                        assertTrue(url, url.contains("token=" + tokens.get(tokens.size() - 1)) || !url.startsWith("http://127.0.0.1"));
                        what.append(url.replaceAll(".*returnUrl=", "").replaceAll("\\?token=.*", ""));
                    } else if (page.getClass().getSimpleName().equals("LoadingDialog")) {
                        what.append(" spinner left");
                    } else {
                        what.append(page.getClass().getSimpleName());
                    }
                    // Dialogs are dismissed so the next entry's tap reaches the menu rather than a
                    // leftover dialog.
                    if (page instanceof DialogFragment) {
                        ((DialogFragment) page).dismissAllowingStateLoss();
                    }
                }
            }
            // Pops pages back to the depth recorded before the tap, so every entry starts from the
            // same screen.
            while (cashier.getSupportFragmentManager().getBackStackEntryCount() > pages) {
                cashier.getSupportFragmentManager().popBackStackImmediate();
            }
            // A toast counts only when nothing opened; for example, code 17 records 'toast:You
            // have no permission'.
            if (what.length() == 0 && ShadowToast.getTextOfLatestToast() != null) {
                what.append("toast:").append(ShadowToast.getTextOfLatestToast());
            }
            // A sale mode other than 1 is recorded and switched back to 1 through the search
            // screen, so code 22 records 'mode 7' and the next entry starts in selling mode. Code
            // 27 skips the switch because its sell screen replaces that screen.
            if (RamStatic.currentSale.saleMode != 1) {
                what.append("mode ").append(RamStatic.currentSale.saleMode);
                if (code != 27) {
                    searchScreen(cashier).switchMode(1);
                }
            }
            StartFlow.idle();
            // One line per code in the form 'code=what', compared as a whole against the expected
            // text below.
            opened.append(code).append('=').append(what).append('\n');
            if (code == 27) {
                break;
            }
        }
        // the manager lacks the print, refund, member, stock, price, flow-in, return and partner rights: those ask for a cashier who has them;
        // without the product right, the product search is refused
        assertEquals(""
                + "0=WarningDialogFragment\n"
                + "1=AuthDialogFragment\n"
                + "2=AuthDialogFragment\n"
                + "3=AuthDialogFragment\n"
                + "4=HistoryOrderActivityNew\n"
                + "5=TakeOutOrderFragment\n"
                + "6=AuthDialogFragment\n"
                + "7=AuthDialogFragment\n"
                + "8=AuthDialogFragment\n"
                + "9=AuthDialogFragment\n"
                + "10=AppointmentFragment\n"
                + "11=AuthDialogFragment\n"
                + "12=BaseCouponSelectFragment\n"
                + "13=ReportActivity\n"
                + "14=TakeOutOrderFragment\n"
                + "15=DailyStatementActivity\n"
                + "16=AuthDialogFragment\n"
                + "17=toast:You have no permission\n"
                + "18=/ClientFrame/Customer/CustomerRecharge\n"
                + "19=PopValueSelector\n"
                + "20=SearchStoreStockFragment\n"
                + "21=/ClientFrame/PrepaidCard/PrepaidCardManage\n"
                + "22=mode 7\n"
                + "23=PopCashIncomeExpenseFragment\n"
                + "24=MessageCenterActivity\n"
                + "25=toast:Choose the member first\n"
                + "26=toast:Please set up a label printer first\n"
                + "28=https://prod.example:8081/mobile-shop/yb/#/index\n"
                + "29=PopCaseProductFragment\n"
                + "30=/ClientFrame/ChainStoreSupply/ReceiveSheetList\n"
                + "31=ScaleDevicesActivity\n"
                + "32=BakeAppointmentFragment\n"
                + "33=PopCustomerSearchFragment\n"
                + "34=/ClientFrame/StoreWholesale/ProductOrderManage\n"
                + "35=AuthDialogFragment\n"
                + "36=/ClientFrame/Reservation/ReservationList\n"
                + "37=AuthDialogFragment\n"
                + "38=/ClientFrame/Customer/CustomerBooking\n"
                + "39=/ClientFrame/Customer/CustomerRelation\n"
                + "40=/ClientFrame/Customer/CustomerManage\n"
                + "41=/ClientFrame/GiftCard/GiftCardManage\n"
                + "42=/ClientFrame/Marketing/BargainBuy\n"
                + "105=SettingPlanFragment\n"
                + "106=PopScanToPickupFragment\n"
                + "107=/ClientFrame/ProductOrder/CommunityGroupPurchaseOrder\n"
                + "108=/ClientFrame/GroupBuy/VoucherVerify\n"
                + "109=/ClientFrame/SelfService/SelfServiceManage\n"
                + "203=DebtRepaymentActivity\n"
                + "27=MainSellFragmentmode 12\n", opened.toString());
    }

    @Test
    public void aReceiptTheUnpluggedPrinterDroppedPrintsWhenTheErrorDialogRetries() throws Exception {
        // PayScreenTest builds a home with an apple already in the sale.
        FragmentActivity cashier = (FragmentActivity) PayScreenTest.homeWithAnApple();
        // The first device of the shared print helper is used as the receipt printer; unplugging
        // it before checkout makes the receipt job fail.
        PrinterDevice receipt = AppGlobals.printFormatHelper.getDevices().get(0);
        receipt.setConnected(false);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Cash");
        // print_ll is clicked before the OK key, so the cash payment is confirmed with that option
        // toggled.
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        // Polls for up to 10 s for the print-error WarningDialogFragment, since the job fails
        // asynchronously.
        assertTrue(StartFlow.waitUntil(() -> cashier.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WarningDialogFragment), 10000));
        DialogFragment error = (DialogFragment) cashier.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        StartFlow.shot(cashier, error.getDialog(), "f7-print-error-dialog");
        // An empty last-bytes array shows that nothing reached the unplugged device.
        assertEquals(0, receipt.getLastBytes().length);
        View icon = searchScreen(cashier).requireView().findViewById(R.id.net_state_ib);
        // net_state_ib on the search screen is the icon expected to appear once a job has failed.
        assertTrue(StartFlow.waitUntil(() -> icon.getVisibility() == View.VISIBLE, 5000));
        StartFlow.shot(cashier, "b12-printer-failed-icon");

        // retried while still unplugged: the job fails again and the dialog comes back with it
        StartFlow.confirmDialog(cashier);
        // 'f != error' requires a newly shown dialog, not the first one still in the fragment
        // list.
        assertTrue(StartFlow.waitUntil(() -> cashier.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WarningDialogFragment && f != error), 10000));
        assertEquals(0, receipt.getLastBytes().length);

        // Plugging the device in before the second confirm is what lets the same receipt print;
        // the icon is then expected to hide.
        receipt.setConnected(true);
        StartFlow.confirmDialog(cashier);
        // Polls the printed text for the receipt's heading string.
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastText().contains("收银小票"), 10000));
        assertTrue(StartFlow.waitUntil(() -> icon.getVisibility() != View.VISIBLE, 5000));
    }

    @Test
    public void aLossReportFromTheMenuReachesTheCloud() throws Exception {
        FragmentActivity cashier = startCashier();
        // The inventory area is fetched once; its discards list is read again after sending.
        InventoryArea inventory = cloud.area(InventoryArea.class);
        tapMenu(cashier, "Loss report");
        StartFlow.idle();
        // Apple (690000000001) and Cabbage (690000000003) go into funProducts, the list this mode
        // fills, not salingPlus.
        CashierStart.scan(cashier, "690000000001");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.size() == 1, 3000));
        StartFlow.waitUntil(() -> false, 500);
        CashierStart.scan(cashier, "690000000003");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.size() == 2, 3000));
        // The checkout key on the search screen opens the remark form with its send button,
        // remark_second_btn.
        searchScreen(cashier).requireView().findViewById(R.id.checkout_ll).performClick();
        StartFlow.idle();
        ((EditText) cashier.findViewById(R.id.remark_et)).setText("dropped");
        StartFlow.shot(cashier, "b8-loss-report");
        cashier.findViewById(R.id.remark_second_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> inventory.discards().size() == 1, 10000));
        String report = inventory.discards().get(0).toString();
        // The report is checked by substring on its JSON text: the remark, both product names, and
        // a quantity of 1.
        assertTrue(report, report.contains("\"remarks\":\"dropped\"") && report.contains("\"name\":\"Apple\"") && report.contains("\"quantity\":1")
                && report.contains("\"name\":\"Cabbage\""));
        // the report sent, its lines are gone: the checkout key has nothing to send again
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.isEmpty(), 5000));
        // With funProducts empty, the checkout key must not open the form again: the send button
        // is absent and the cloud still holds one report.
        searchScreen(cashier).requireView().findViewById(R.id.checkout_ll).performClick();
        StartFlow.idle();
        assertEquals(null, cashier.findViewById(R.id.remark_second_btn));
        assertEquals(1, inventory.discards().size());
    }

    @Test
    public void aFlowInFromTheMenuReachesTheCloud() throws Exception {
        // a clerk who holds the flow-in right opens it without an authoriser
        AuthArea staff = cloud.area(AuthArea.class);
        // Cashier 1011 is registered under the 'demo' account before startCashier, so the sign-in
        // finds this job number.
        staff.addCashier(staff.account("demo"), 20011L, "1011", "Ken Wu", "1011", 1, 1393235742745002816L);
        FragmentActivity cashier = startCashier("1011");
        InventoryArea inventory = cloud.area(InventoryArea.class);
        tapMenu(cashier, "Flow in");
        // saleMode 9 is the mode the flow-in entry is expected to put the sale in.
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.saleMode == 9, 5000));
        CashierStart.scan(cashier, "690000000002");
        ((EditText) cashier.findViewById(R.id.check_input_qty_et)).setText("6");
        cashier.findViewById(R.id.check_input_ok_btn).performClick();
        StartFlow.waitUntil(() -> !RamStatic.currentSale.funProducts.isEmpty(), 3000);
        searchScreen(cashier).requireView().findViewById(R.id.checkout_ll).performClick();
        StartFlow.idle();
        StartFlow.shot(cashier, "b8-flow-in");
        // Stock of product 2 is read just before confirming, so the check is that stock before
        // plus 6 equals stock after, whatever was seeded; compareTo ignores scale, so 6 and 6.00
        // match.
        BigDecimal before = inventory.stockOf(2);
        StartFlow.confirmDialog(cashier);
        assertTrue(StartFlow.waitUntil(() -> inventory.flowsIn().size() == 1, 10000));
        assertEquals(0, before.add(new BigDecimal("6")).compareTo(inventory.stockOf(2)));
        // the flow-in opened again starts empty, with no offer to continue the sheet already sent
        tapMenu(cashier, "Flow in");
        // A full second's wait gives a continue-the-sheet dialog time to appear before its absence
        // is asserted.
        StartFlow.waitUntil(() -> false, 1000);
        assertTrue(cashier.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof WarningDialogFragment));
    }

    @Test
    public void theProductSearchOpensForAClerkWhoHoldsItsRightAndFindsAProductByName() throws Exception {
        AuthArea staff = cloud.area(AuthArea.class);
        staff.addCashier(staff.account("demo"), 20015L, "1015", "Mia Sun", "1015", 1, 1625045733895762729L); // a clerk with the product right
        FragmentActivity cashier = startCashier("1015");
        // Drains the intents the sign-in queued, so awaitStarted below returns the search page's
        // intent.
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        tapMenu(cashier, "Product search");
        // Robolectric records started activities rather than launching them, so the test starts
        // the intent itself.
        Activity search = StartFlow.start(StartFlow.awaitStarted());
        assertEquals("Product query", ((TextView) search.findViewById(R.id.list_title_tv)).getText().toString());
        ((EditText) search.findViewById(R.id.list_search_et)).setText("bba");
        StartFlow.idle();
        ListView found = search.findViewById(R.id.list_lv);
        StartFlow.shot(search, "b7-product-search");
        assertEquals(1, found.getCount());
        // Each row reads 'name barcode', a newline, then 'Price p Stock s'.
        assertEquals("Cabbage 690000000003\nPrice 2.50 Stock 0", found.getItemAtPosition(0));
    }

    @Test
    public void aFlowOutGoesToTheStorePicked() throws Exception {
        // Store 10013 is added before the home starts, so the flow-out store list can include it.
        cloud.area(TaskArea.class).addStore(10013L, "hill", "Hill Shop", "0571-1013", 0);
        StartFlow.addCashier(20012L, "1012", "1012", 1369620170904171735L); // a clerk with the flow-out right
        FragmentActivity cashier = startCashier();
        tapMenu(cashier, "Flow out");
        StartFlow.idle();
        // The manager lacks the flow-out right, so clerk 1012 authorises in the dialog that opens.
        SearchScreenTest.authorize(cashier, "1012");
        ListView stores = cashier.findViewById(R.id.flow_out_store_lv);
        // Three stores are expected, with the added Hill Shop at position 2.
        assertTrue(StartFlow.waitUntil(() -> stores.getCount() == 3, 10000));
        assertEquals("Hill Shop", stores.getItemAtPosition(2));
        StartFlow.shot(cashier, "b7-flow-out-stores");
        // A null view with position 2 and id 2 is enough for the list's item click listener.
        stores.performItemClick(null, 2, 2);
        StartFlow.idle();
        // Picking a store puts the sale in mode 4 and stores the picked store in
        // RamStatic.flowOutStore, here with id 10013.
        assertEquals(4, RamStatic.currentSale.saleMode);
        assertEquals(10013L, RamStatic.flowOutStore.getUserId());
    }

    @Test
    public void aPriceChangeOpensTheSellScreenWhereATappedProductTakesItsNewPrice() throws Exception {
        StartFlow.addCashier(20013L, "1013", "1013", 1401955886445701772L); // a clerk with the price right
        FragmentActivity cashier = startCashier();
        tapMenu(cashier, "Price change");
        StartFlow.idle();
        // Clerk 1013, added above, authorises because the manager lacks the price right.
        SearchScreenTest.authorize(cashier, "1013");
        GridView products = cashier.findViewById(R.id.sell_product_gv);
        // Four seeded products are shown in the sell grid; position 2 is Cabbage.
        assertTrue(products != null && products.getCount() == 4);
        products.performItemClick(null, 2, 2); // Cabbage, 2.50
        StartFlow.idle();
        ((EditText) cashier.findViewById(R.id.adjust_price_current_et)).setText("2.20");
        StartFlow.shot(cashier, "b7-price-change");
        cashier.findViewById(R.id.adjust_price_ok_btn).performClick();
        StartFlow.idle();
        // The OK button leaving the view tree shows that the price dialog closed.
        assertTrue(cashier.findViewById(R.id.adjust_price_ok_btn) == null);
        // The new price is checked in the local CurrentPriceDao table, with productUid '3' for
        // Cabbage.
        List<SdkCurrentPrice> prices = CurrentPriceDao.getInstance().query("productUid=?", new String[]{"3"});
        assertEquals(1, prices.size());
        assertEquals(0, new BigDecimal("2.20").compareTo(prices.get(0).getCurrentPrice()));
    }

    @Test
    public void aReturnToASupplierOpensItsSheetForTheSupplierPicked() throws Exception {
        StartFlow.addCashier(20014L, "1014", "1014", 1818881192022051101L); // a clerk with the outbound right
        FragmentActivity cashier = startCashier();
        tapMenu(cashier, "Stock flow");
        StartFlow.idle();
        // Clerk 1014 authorises the stock-flow entry for the manager.
        SearchScreenTest.authorize(cashier, "1014");
        // The outbound dialog is found by its simple class name.
        DialogFragment outbound = (DialogFragment) cashier.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("OutBoundTypeSelectDialog")).findFirst().get();
        Spinner suppliers = outbound.getDialog().findViewById(R.id.outbound_supplier_sp);
        // The supplier spinner fills asynchronously; two entries are expected.
        assertTrue(StartFlow.waitUntil(() -> suppliers.getCount() == 2, 10000));
        suppliers.setSelection(1); // River Wholesale
        StartFlow.shot(cashier, outbound.getDialog(), "b7-return-to-supplier");
        outbound.getDialog().findViewById(R.id.outbound_ok_btn).performClick();
        Fragment[] page = new Fragment[1];
        // The one-element array lets the lambda hand the found fragment out of the wait.
        assertTrue(StartFlow.waitUntil(() -> (page[0] = cashier.getSupportFragmentManager().findFragmentByTag("CommWebFragment")) != null, 10000));
        String url = page[0].requireArguments().getString("url");
        // 'supplierUid%3D2' is 'supplierUid=2' percent-encoded inside the URL, so the supplier
        // picked at index 1 is sent with uid 2.
        assertTrue(url, url.contains("StockFlowReturnMode") && url.contains("supplierUid%3D2"));
    }

    /** These products scanned into the home's sale and paid in cash, as the pay screen offers it. */
    static void sell(Activity cashier, String... barcodes) throws Exception {
        // Each scan gets a fixed 600 ms, so one scan's line is added before the next barcode
        // arrives.
        for (String barcode : barcodes) {
            CashierStart.scan(cashier, barcode);
            StartFlow.waitUntil(() -> false, 600);
        }
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Cash");
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        // The sale is taken as finished once after_amount_tv leaves the view tree; a further 1.5 s
        // follows before the next step.
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) == null, 10000));
        StartFlow.waitUntil(() -> false, 1500);
    }

    @Test
    public void aSaleOpenedInTheHistoryShowsItsLinesAndIsTakenBackInReturnMode() throws Exception {
        StartFlow.home("1003");
        // stockAnApple runs after the sign-in and before the home is created.
        PayScreenTest.stockAnApple();
        FragmentActivity cashier = (FragmentActivity) cashierHome();
        sell(cashier, "690000000002", "690000000002"); // Pear ×2: 6.00
        sell(cashier, "690000000003", "690000000001"); // Cabbage 2.50, Apple 5.50: 8.00
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        tapMenu(cashier, "History");
        Intent opened = StartFlow.awaitStarted();
        Activity history = StartFlow.start(opened);
        ListView sales = history.findViewById(R.id.list_lv);
        // Two sales are listed, and the summary adds them: 6.00 + 8.00 = 14.00.
        assertEquals(2, sales.getCount());
        assertEquals("2 orders, 14.00 in all", ((TextView) history.findViewById(R.id.list_summary_tv)).getText().toString());
        // Position 0 is the later sale (Cabbage and Apple), as the dialog text below shows.
        sales.performItemClick(null, 0, 0);
        StartFlow.idle();
        DialogFragment sale = (DialogFragment) ((FragmentActivity) history).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        StartFlow.shot(history, sale.getDialog(), "b7-history-sale");
        assertEquals("Cabbage ×1 2.50\nApple ×1 5.50", ((TextView) sale.getDialog().findViewById(R.id.warning_message_tv)).getText().toString());
        // Confirming finishes the history with result 1110. Robolectric does not deliver results
        // by itself, so receiveResult passes it to the home, which is expected to switch the sale
        // to mode 2.
        StartFlow.confirmDialog((FragmentActivity) history);
        assertTrue(history.isFinishing());
        assertEquals(1110, shadowOf(history).getResultCode());
        shadowOf(cashier).receiveResult(opened, 1110, null);
        StartFlow.idle();
        assertEquals(2, RamStatic.currentSale.saleMode);

        // from the return mode, the older sale opened, then back to selling
        tapMenu(cashier, "History");
        Intent again = StartFlow.awaitStarted();
        Activity history2 = StartFlow.start(again);
        ((ListView) history2.findViewById(R.id.list_lv)).performItemClick(null, 1, 1);
        StartFlow.idle();
        Dialog older = ((DialogFragment) ((FragmentActivity) history2).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WarningDialogFragment).findFirst().get()).getDialog();
        assertTrue(((TextView) older.findViewById(R.id.warning_message_tv)).getText().toString().startsWith("Pear ×"));
        // The negative button returns 1111, which is expected to bring the sale back to mode 1.
        older.findViewById(R.id.warning_negative_btn).performClick();
        assertEquals(1111, shadowOf(history2).getResultCode());
        shadowOf(cashier).receiveResult(again, 1111, null);
        StartFlow.idle();
        assertEquals(1, RamStatic.currentSale.saleMode);
    }

    @Test
    public void aMembersCodeScannedOnTheSaleMakesHimItsCustomer() throws Exception {
        FragmentActivity cashier = startCashier();
        // The cloud issues a dynamic code for customer uid 1, whose number is 1001 and whose name
        // is Lin Mei.
        String code = cloud.area(CustomerArea.class).issueDynamicCode(1);
        CashierStart.scan(cashier, code);
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.sdkCustomer != null, 5000));
        assertEquals("1001", RamStatic.currentSale.sellingData.sdkCustomer.getNumber());
        StartFlow.shot(cashier, "b6-member-by-code");
        TextView shown = searchScreen(cashier).requireView().findViewById(R.id.customer_name_tv);
        // The customer's name must show on the search screen, not only in RamStatic.
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("Lin Mei"));
    }

    @Test
    public void aProductScannedAfterAMembersCodeGoesOntoHisSale() throws Exception {
        // Lin Mei's app code scanned (the till loads what members hold), then an apple
        FragmentActivity cashier = startCashier();
        CashierStart.scan(cashier, cloud.area(CustomerArea.class).issueDynamicCode(1));
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.sdkCustomer != null, 5000));
        // A fixed 1.5 s wait after the customer is set, before the product is scanned.
        StartFlow.waitUntil(() -> false, 1500);
        CashierStart.scan(cashier, "690000000001");
        // The apple must land on the sale that already has the member.
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1, 5000));
        assertEquals("Apple", RamStatic.currentSale.sellingData.salingPlus.get(0).getSdkProduct().getName());
    }
}
