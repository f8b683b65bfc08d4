package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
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
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.Product;
import app.config.RamStatic;
import app.discount.SellingManager;
import cloud.CustomerArea;
import cloud.InventoryArea;
import cloud.OauthArea;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The cashier home started as Android starts it after the sign-in. B1, B2, M2: a barcode from a
 * scanner in keyboard mode puts its product into the sale, and a code no product has leaves the
 * sale as it was. B7: each entry of the bar menu opens what handleMenuAction opens for it. B8: a
 * flow-in sheet and a loss report made from the menu's list modes reach the cloud (the sent
 * report's lines cleared, nothing to send twice). F7: a receipt the unplugged printer failed
 * prints once the print-error dialog retries it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CashierHomeTest extends CashierCase {

    @After
    public void close() {
        AppConfig.allowAddCustomer = false;
        AppConfig.payCodeScanEnabled = false;
        AppSettings.setMainBarMenus(new ArrayList<>());
        RamStatic.currentSale = new SellingManager(); // the menu's list modes leave their mode and lines
        AppGlobals.printFormatHelper.refreshPrinters();
        RamStatic.customerPayMethods.clear();
        RamStatic.userOption = null;
    }

    /** The store's manager signed in, the device online, and the cashier home started. */
    private FragmentActivity startCashier(Integer... barMenus) throws Exception {
        StartFlow.home("1003");
        StartFlow.seedProducts();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        if (barMenus.length > 0) {
            AppSettings.setMainBarMenus(new ArrayList<>(Arrays.asList(barMenus)));
        }
        return (FragmentActivity) cashierHome();
    }

    /** The bar menu's entry at this position, scrolled to and tapped. */
    static String tapMenu(FragmentActivity cashier, int position) {
        RecyclerView menu = cashier.findViewById(R.id.menu_rv);
        menu.scrollToPosition(position);
        menu.measure(View.MeasureSpec.makeMeasureSpec(menu.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(menu.getHeight(), View.MeasureSpec.EXACTLY));
        menu.layout(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        View entry = menu.findViewHolderForAdapterPosition(position).itemView;
        entry.performClick();
        return ((TextView) entry).getText().toString();
    }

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

        CashierStart.scan(cashier, "690000000002");
        List<Product> lines = RamStatic.currentSale.sellingData.salingPlus;
        StartFlow.waitUntil(() -> !lines.isEmpty(), 3000);
        assertEquals(1, lines.size());
        assertEquals("Pear", lines.get(0).getSdkProduct().getName());

        CashierStart.scan(cashier, "690000000009");
        StartFlow.waitUntil(() -> false, 1000);
        assertEquals(1, RamStatic.currentSale.sellingData.salingPlus.size());
        StartFlow.shot(cashier, "b1-cashier-home-sale");
    }

    @Test
    public void eachBarMenuEntryOpensWhatItOpens() throws Exception {
        AppConfig.allowAddCustomer = true;
        List<Integer> codes = new ArrayList<>();
        for (int code = 0; code <= 42; code++) {
            codes.add(code);
        }
        codes.addAll(Arrays.asList(105, 106, 107, 108, 109, 203));
        codes.remove(Integer.valueOf(27)); // the sell screen that 27 puts in place of this one: last
        codes.add(27);
        FragmentActivity cashier = startCashier(codes.toArray(new Integer[0]));
        StartFlow.shot(cashier, "b7-home-bar-menu");
        List<String> names = Arrays.asList(cashier.getResources().getStringArray(R.array.main_bar_menu_names));
        RecyclerView menu = cashier.findViewById(R.id.menu_rv);
        StringBuilder opened = new StringBuilder();
        for (int position = 0; position < menu.getAdapter().getItemCount(); position++) {
            Set<Fragment> before = new HashSet<>(cashier.getSupportFragmentManager().getFragments());
            int pages = cashier.getSupportFragmentManager().getBackStackEntryCount();
            ShadowToast.reset();
            String name = tapMenu(cashier, position);
            StartFlow.waitUntil(() -> false, 600);
            int code = names.contains(name) ? names.indexOf(name) : Integer.parseInt(name);
            StringBuilder what = new StringBuilder();
            if (code == 10 || code == 22) {
                StartFlow.shot(cashier, "b7-menu-" + code);
            }
            Intent started = StartFlow.nextStarted();
            if (started != null) {
                what.append(started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            }
            for (Fragment page : cashier.getSupportFragmentManager().getFragments()) {
                if (!before.contains(page)) {
                    if (page instanceof CommWebFragment) {
                        String url = page.requireArguments().getString("url");
                        List<String> tokens = cloud.area(OauthArea.class).tokens();
                        assertTrue(url, url.contains("token=" + tokens.get(tokens.size() - 1)) || !url.startsWith("http://127.0.0.1"));
                        what.append(url.replaceAll(".*returnUrl=", "").replaceAll("\\?token=.*", ""));
                    } else if (!page.getClass().getSimpleName().equals("LoadingDialog")) {
                        what.append(page.getClass().getSimpleName());
                    }
                    if (page instanceof DialogFragment) {
                        ((DialogFragment) page).dismissAllowingStateLoss();
                    }
                }
            }
            while (cashier.getSupportFragmentManager().getBackStackEntryCount() > pages) {
                cashier.getSupportFragmentManager().popBackStackImmediate();
            }
            if (what.length() == 0 && ShadowToast.getTextOfLatestToast() != null) {
                what.append("toast:").append(ShadowToast.getTextOfLatestToast());
            }
            if (RamStatic.currentSale.saleMode != 1) {
                what.append("mode ").append(RamStatic.currentSale.saleMode);
                if (code != 27) {
                    searchScreen(cashier).switchMode(1);
                }
            }
            StartFlow.idle();
            opened.append(code).append('=').append(what).append('\n');
            if (code == 27) {
                break;
            }
        }
        // the manager lacks the print, refund, member, stock and price rights: those ask for a cashier who has them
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
                + "14=TakeOutOrderFragment\n"
                + "15=DailyStatementActivity\n"
                + "16=mode 9\n"
                + "17=toast:No permission\n"
                + "18=/ClientFrame/Customer/CustomerRecharge\n"
                + "19=PopValueSelector\n"
                + "20=SearchStoreStockFragment\n"
                + "21=/ClientFrame/PrepaidCard/PrepaidCardManage\n"
                + "22=mode 7\n"
                + "23=PopCashIncomeExpenseFragment\n"
                + "24=MessageCenterActivity\n"
                + "25=toast:Choose the member first\n"
                + "26=LabelPrintMenuActivity\n"
                + "28=https://prod.example:8081/mobile-shop/yb/#/index\n"
                + "29=PopCaseProductFragment\n"
                + "30=/ClientFrame/ChainStoreSupply/ReceiveSheetList\n"
                + "31=ScaleDevicesActivity\n"
                + "32=BakeAppointmentFragment\n"
                + "33=PopCustomerSearchFragment\n"
                + "34=/ClientFrame/StoreWholesale/ProductOrderManage\n"
                + "35=OutBoundTypeSelectDialog\n"
                + "36=/ClientFrame/Reservation/ReservationList\n"
                + "37=/ClientFrame/Distributer/Manage\n"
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
        FragmentActivity cashier = (FragmentActivity) PayScreenTest.homeWithAnApple();
        PrinterDevice receipt = AppGlobals.printFormatHelper.getDevices().get(0);
        receipt.setConnected(false);
        PayScreenTest.checkout(cashier);
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        assertTrue(StartFlow.waitUntil(() -> cashier.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WarningDialogFragment), 10000));
        DialogFragment error = (DialogFragment) cashier.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        StartFlow.shot(cashier, error.getDialog(), "f7-print-error-dialog");
        assertEquals(0, receipt.getLastBytes().length);

        receipt.setConnected(true);
        StartFlow.confirmDialog(cashier);
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastText().contains("收银小票"), 10000));
    }

    @Test
    public void aLossReportFromTheMenuReachesTheCloud() throws Exception {
        FragmentActivity cashier = startCashier(22);
        InventoryArea inventory = cloud.area(InventoryArea.class);
        tapMenu(cashier, 0);
        StartFlow.idle();
        CashierStart.scan(cashier, "690000000001");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.size() == 1, 3000));
        StartFlow.waitUntil(() -> false, 500);
        CashierStart.scan(cashier, "690000000003");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.size() == 2, 3000));
        searchScreen(cashier).requireView().findViewById(R.id.checkout_ll).performClick();
        StartFlow.idle();
        ((EditText) cashier.findViewById(R.id.remark_et)).setText("dropped");
        StartFlow.shot(cashier, "b8-loss-report");
        cashier.findViewById(R.id.remark_second_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> inventory.discards().size() == 1, 10000));
        String report = inventory.discards().get(0).toString();
        assertTrue(report, report.contains("\"remarks\":\"dropped\"") && report.contains("\"name\":\"Apple\"") && report.contains("\"quantity\":1")
                && report.contains("\"name\":\"Cabbage\""));
        // the report sent, its lines are gone: the checkout key has nothing to send again
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.funProducts.isEmpty(), 5000));
        searchScreen(cashier).requireView().findViewById(R.id.checkout_ll).performClick();
        StartFlow.idle();
        assertEquals(null, cashier.findViewById(R.id.remark_second_btn));
        assertEquals(1, inventory.discards().size());
    }

    @Test
    public void aFlowInFromTheMenuReachesTheCloud() throws Exception {
        FragmentActivity cashier = startCashier(16);
        InventoryArea inventory = cloud.area(InventoryArea.class);
        tapMenu(cashier, 0);
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.saleMode == 9, 5000));
        CashierStart.scan(cashier, "690000000002");
        ((EditText) cashier.findViewById(R.id.check_input_qty_et)).setText("6");
        cashier.findViewById(R.id.check_input_ok_btn).performClick();
        StartFlow.waitUntil(() -> !RamStatic.currentSale.funProducts.isEmpty(), 3000);
        searchScreen(cashier).requireView().findViewById(R.id.checkout_ll).performClick();
        StartFlow.idle();
        StartFlow.shot(cashier, "b8-flow-in");
        BigDecimal before = inventory.stockOf(2);
        StartFlow.confirmDialog(cashier);
        assertTrue(StartFlow.waitUntil(() -> inventory.flowsIn().size() == 1, 10000));
        assertEquals(0, before.add(new BigDecimal("6")).compareTo(inventory.stockOf(2)));
    }

    @Test
    public void aMembersCodeScannedOnTheSaleMakesHimItsCustomer() throws Exception {
        AppConfig.payCodeScanEnabled = true;
        FragmentActivity cashier = startCashier();
        String code = cloud.area(CustomerArea.class).issueDynamicCode(1);
        CashierStart.scan(cashier, code);
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.sdkCustomer != null, 5000));
        assertEquals("1001", RamStatic.currentSale.sellingData.sdkCustomer.getNumber());
        StartFlow.shot(cashier, "b6-member-by-code");
        TextView shown = searchScreen(cashier).requireView().findViewById(R.id.customer_name_tv);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("Lin Mei"));
    }
}
