package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.List;

import app.config.RamStatic;
import app.discount.SellingManager;
import app.kitchen.Prefs;
import app.kitchen.VallaDorSync;
import app.vallador.HangReceiptAdapter;
import cloud.AuthArea;
import cloud.CloudServer;
import cloud.HangOrderArea;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangController;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * With table-side pay, a cashier who may hang sales hangs the cart (online) from the sell
 * screen's hang key at the table ticked on the table picker; the sale is saved in the cloud for that
 * table, listed at it and served there (the home shows the emptied sale), and the hang key on the
 * empty cart takes it back into the cart from the hung sales, where a product more adds to its
 * total. Without tables, sales hung under the marks typed are listed with their lines and
 * amounts, and one taken back fills the cart with its lines.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class HangOrderTest extends CashierCase {

    /** The authority to hang sales (MainActivity.commitCartOrder asks for it). */
    static final long HANG_AUTH = 1721804323489124745L;

    @Test
    public void aSaleHungAtATableIsSavedInTheCloudAndTakenBack() throws Exception {
        // the demo store pays at the table and has a hall of two tables, A1 (11) and A2 (12)
        Activity cashier = hangingCashier(cloud);
        SdkRestaurantArea hall = RamStatic.restaurantAreas.get(0);
        // table A1 as it is: free (unless an earlier test of this run left a sale hung there)
        new HangController((BaseActivity) cashier).refresh();
        int tableA1 = hall.getSdkRestaurantTables().get(0).getServiceState();
        // Pear, Pear (3.00) and Apple (4.00): 10, hung at A2
        List<Product> cart = RamStatic.currentSale.sellingData.salingPlus;
        hangAtTable(cashier, 1, "10 3", "690000000002", "690000000002", "690000000001");

        HangOrderArea hangOrders = cloud.area(HangOrderArea.class);
        assertTrue(StartFlow.waitUntil(() -> hangOrders.tempsOfTable(12).size() == 1, 10000));
        JsonObject saved = hangOrders.tempsOfTable(12).get(0);
        assertTrue(saved.get("details").getAsString().contains("690000000002"));
        assertTrue(cart.isEmpty());
        // the home shows the emptied sale
        assertTotal(cashier, "0", "0");
        assertEquals(0, ((ListView) cashier.findViewById(R.id.sale_ls)).getCount());
        List<HangReceipt> atTable = VallaDorSync.getHangReceipts(hall.getSdkRestaurantTables().get(1));
        assertEquals(saved.get("uid").getAsLong(), atTable.get(0).getUid());
        View row = new HangReceiptAdapter(atTable).getView(0, null, new FrameLayout(cashier));
        assertEquals("Hall -- A2", ((TextView) row.findViewById(R.id.number_tv)).getText().toString());
        new HangController((BaseActivity) cashier).refresh();
        assertEquals(2, hall.getSdkRestaurantTables().get(1).getServiceState());
        assertEquals(tableA1, hall.getSdkRestaurantTables().get(0).getServiceState());

        takeBack(cashier, "A2");

        assertEquals("Pear", cart.get(0).getSdkProduct().getName());
        assertTrue(VallaDorSync.getHangReceipts(hall.getSdkRestaurantTables().get(1)).isEmpty());
        // the sale taken back opens the pay screen (MainSearchFragment.refrushResult); back to the sale,
        // a Cabbage (2.50) more: 4 lines, 12.5
        assertTrue(((FragmentActivity) cashier).getSupportFragmentManager().findFragmentByTag("PayFragment") != null);
        cashier.onBackPressed();
        StartFlow.waitUntil(() -> false, 500);
        CashierStart.scan(cashier, "690000000003");
        assertTrue(StartFlow.waitUntil(() -> cart.size() == 4, 3000));
        assertTotal(cashier, "12.5", "4");
        StartFlow.shot(cashier, "i1-hang-taken-back");
    }

    @Test
    public void salesHungUnderMarksKeepTheirLinesAndComeBackWhole() throws Exception {
        // No tables; cashier 1004 who may hang hangs Apple, Pear, Pear as T12 and Cabbage as T15
        cloud.area(AuthArea.class).addCashier(cloud.area(AuthArea.class).account("demo"), 20004L, "1004", "Dan Li", "1004", 1, HANG_AUTH);
        online();
        Activity cashier = cashierWithoutTables("1004");
        List<Product> cart = RamStatic.currentSale.sellingData.salingPlus;
        hangUnderMark(cashier, "T12", "690000000001", "690000000002", "690000000002");
        hangUnderMark(cashier, "T15", "690000000003");

        tapHang(cashier);
        Intent hangList = StartFlow.awaitStarted();
        Activity hung = StartFlow.start(hangList);
        StartFlow.shot(hung, "b9-hung-under-marks");
        ListView list = hung.findViewById(R.id.list_lv);
        // the hung sales with their lines: T12 10.00 (4.00 + 3.00 + 3.00), T15 2.50 (after those an
        // earlier test of this run left hung, if any)
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            listed.append(list.getItemAtPosition(i).toString().replaceAll("\n.*", "")).append(';');
        }
        assertTrue(listed.toString(), listed.toString().endsWith("Mark T12 10.00 3 items;Mark T15 2.50 1 items;"));
        list.performItemClick(null, list.getCount() - 2, 0);
        shadowOf(cashier).receiveResult(hangList, shadowOf(hung).getResultCode(), null);
        StartFlow.waitUntil(() -> false, 800);
        StringBuilder taken = new StringBuilder();
        for (Product line : cart) {
            taken.append(line.getSdkProduct().getName()).append(' ').append(line.getQty().stripTrailingZeros().toPlainString()).append(';');
        }
        assertEquals("Apple 1;Pear 1;Pear 1;", taken.toString());
        assertTotal(cashier, "10", "3");
        StartFlow.shot(cashier, "b9-hung-t12-taken-back");
    }

    /** The till online (a sale is hung in the cloud). */
    static void online() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
    }

    /** The demo store's cashier home, online, for cashier 1004 (added in the cloud) who may hang sales. */
    static Activity hangingCashier(CloudServer cloud) throws Exception {
        AuthArea staff = cloud.area(AuthArea.class);
        staff.addCashier(staff.account("demo"), 20004L, "1004", "Dan Li", "1004", 1, HANG_AUTH);
        online();
        return cashier("1004");
    }

    /** The products scanned (the home shows their total and quantity), then the hang key: the table page, the table of this row ticked, hang. */
    static void hangAtTable(Activity cashier, int table, String total, String... codes) throws Exception {
        List<Product> cart = RamStatic.currentSale.sellingData.salingPlus;
        for (int i = 0; i < codes.length; i++) {
            CashierStart.scan(cashier, codes[i]);
            int lines = i + 1;
            assertTrue(StartFlow.waitUntil(() -> cart.size() == lines, 3000));
        }
        assertTotal(cashier, total.split(" ")[0], total.split(" ")[1]);
        tapHang(cashier);
        Intent pickTable = StartFlow.awaitStarted();
        Activity picker = StartFlow.start(pickTable);
        ((ListView) picker.findViewById(R.id.list_lv)).performItemClick(null, table, table);
        StartFlow.idle();
        StartFlow.shot(picker, "i1-hang-at-table");
        picker.findViewById(R.id.list_action_btn).performClick();
        shadowOf(cashier).receiveResult(pickTable, shadowOf(picker).getResultCode(), null);
    }

    /** The hang key on the empty cart: the hung sales, the one under this mark tapped (taken back). */
    static void takeBack(Activity cashier, String mark) throws Exception {
        tapHang(cashier);
        Intent hangList = StartFlow.awaitStarted();
        Activity hung = StartFlow.start(hangList);
        StartFlow.shot(hung, "i1-hang-list");
        ListView list = hung.findViewById(R.id.list_lv);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith("Mark " + mark + " ")) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(cashier).receiveResult(hangList, shadowOf(hung).getResultCode(), null);
        StartFlow.waitUntil(() -> false, 500);
    }

    /** The cashier home of the demo store without its hall: a sale is hung there under a mark, not at a table. */
    static Activity cashierWithoutTables(String jobNumber) throws Exception {
        StartFlow.home(jobNumber);
        StartFlow.seedProducts();
        Prefs.put("restaurantAreas", "[]");
        return cashierHome();
    }

    /** The products scanned, then the hang key: the sale hung under the mark typed on the mark popup. */
    static void hangUnderMark(Activity cashier, String mark, String... codes) throws Exception {
        List<Product> cart = RamStatic.currentSale.sellingData.salingPlus;
        for (int i = 0; i < codes.length; i++) {
            CashierStart.scan(cashier, codes[i]);
            int lines = i + 1;
            assertTrue(StartFlow.waitUntil(() -> cart.size() == lines, 3000));
        }
        tapHang(cashier);
        StartFlow.idle();
        ((android.widget.EditText) cashier.findViewById(R.id.hang_mark_no_et)).setText(mark);
        cashier.findViewById(R.id.hang_mark_ok_btn).performClick();
        StartFlow.waitUntil(() -> false, 500);
        assertTrue(cart.isEmpty());
        // the home shows the emptied sale
        assertTotal(cashier, "0", "0");
        assertEquals(0, ((ListView) cashier.findViewById(R.id.sale_ls)).getCount());
    }

    /** The home's total and quantity, once the recalculation (off the main thread) has shown them. */
    private static void assertTotal(Activity cashier, String amount, String qty) throws InterruptedException {
        TextView amountTv = cashier.findViewById(R.id.amount_tv);
        TextView qtyTv = cashier.findViewById(R.id.qty_tv);
        StartFlow.waitUntil(() -> amount.contentEquals(amountTv.getText()) && qty.contentEquals(qtyTv.getText()), 5000);
        assertEquals(amount + " " + qty, amountTv.getText() + " " + qtyTv.getText());
    }

    /** The sell screen's hang key, tapped as tapOnTheSellScreen taps. */
    static void tapHang(Activity cashier) throws InterruptedException {
        tapOnTheSellScreen(cashier, R.id.hang_btn);
    }

    /**
     * A key of the sell screen, tapped a second after the last key and once the cart's
     * recalculation is done (the screen drops taps before that).
     */
    static void tapOnTheSellScreen(Activity cashier, int id) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartFlow.waitUntil(() -> !SellingManager.delayRecalculating, 5000);
        ClickUtil.reset("ClickGuard"); // Robolectric's clock starts again in each test, the guard's memory does not
        cashier.findViewById(id).performClick();
    }
}
