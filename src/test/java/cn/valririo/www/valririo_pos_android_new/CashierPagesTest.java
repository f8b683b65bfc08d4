/*
 * Opens single pages from the cashier home and checks what they leave behind. Most pages are
 * started directly with StartFlow.start and a built Intent or through Navigator; the bake
 * appointment and debt repayment go through bar-menu rows via CashierHomeTest.tapMenu. Results are
 * read from the cloud stubs, the local tables, RamStatic and the activity result Robolectric
 * records.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.db.AppointmentTable;
import app.db.ProductDao;
import app.discount.SellingManager;
import app.kitchen.Prefs;
import cloud.InventoryArea;
import cloud.OauthArea;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.debt.DebtRepaymentActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;
import common.Navigator;

/**
 * Pages of the cashier home: a stock flow another store sent is taken in (cloud and local stock)
 * and then stands in the flow-in history; a menu's back-office page opens signed in with a
 * fresh token; a self-service order is taken into the cart with its customer; a bake
 * appointment keeps the cart's products for pick-up at this store; the self-service pay page
 * takes the sale's amount from the customer's wallet code, and refuses a code that is none;
 * a debt subject's picked ticket is repaid and the rest it owes is told (menu 203).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CashierPagesTest extends CashierCase {

    @Test
    public void aSentStockFlowIsTakenInOnce() throws Exception {
        StartFlow.home();
        StartFlow.seedProducts();
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), FlowSyncListActivity.class).putExtra("TYPE", 0);
        FragmentActivity page = (FragmentActivity) StartFlow.start(waiting);
        ListView list = page.findViewById(R.id.list_lv);
        assertTrue(StartFlow.waitUntil(() -> list.getCount() == 1, 10000));
        StartFlow.shot(page, "b8-flow-sync-waiting");

        // The first waiting flow is opened, then its dialog is confirmed to take it in.
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartFlow.idle();
        StartFlow.confirmDialog(page);
        assertTrue(StartFlow.waitUntil(() -> list.getCount() == 0, 10000));
        // Product 1 must stand at 12 both in the cloud and in the local ProductDao.
        assertEquals(0, new BigDecimal("12").compareTo(cloud.area(InventoryArea.class).stockOf(1)));
        assertEquals(0, new BigDecimal("12").compareTo(ProductDao.getInstance().getStockByUid(1)));

        Intent history = new Intent(RuntimeEnvironment.getApplication(), FlowSyncListActivity.class).putExtra("TYPE", 1);
        Activity taken = StartFlow.start(history);
        ListView takenList = taken.findViewById(R.id.list_lv);
        assertTrue(StartFlow.waitUntil(() -> takenList.getCount() == 1, 10000));
        takenList.performItemClick(takenList.getChildAt(0), 0, 0);
        StartFlow.idle();
        // Opening the entry again from the history leaves the cloud stock at 12, so the flow is
        // not taken in a second time.
        assertEquals(0, new BigDecimal("12").compareTo(cloud.area(InventoryArea.class).stockOf(1)));
    }

    @Test
    public void aMenuPageOpensInTheBackOfficeWithAToken() throws Exception {
        BaseActivity home = (BaseActivity) StartFlow.home();
        Navigator.openGiftCard(home);
        Fragment[] page = new Fragment[1];
        assertTrue(StartFlow.waitUntil(() -> (page[0] = home.getSupportFragmentManager().findFragmentByTag("CommWebFragment")) != null, 10000));
        String url = page[0].requireArguments().getString("url");
        // The newest token the OAuth stub issued is the one the URL must carry.
        String token = cloud.area(OauthArea.class).tokens().get(cloud.area(OauthArea.class).tokens().size() - 1);
        assertTrue(url, url.contains("token=" + token) && url.contains("returnUrl=/ClientFrame/GiftCard/GiftCardManage"));
        assertTrue(page[0] instanceof CommWebFragment);
    }

    @Test
    public void aKeyExtraPageOpensOnlyWhenTheDeviceSetsOne() throws Exception {
        BaseActivity home = (BaseActivity) StartFlow.home();
        // extraPages holds a 'label|path' entry; with this one entry, index 1 opens nothing and
        // index 0 opens the path.
        Prefs.put("extraPages", "Stock|/ClientFrame/Stock/StockList");
        Navigator.extras.openPage(home, 1);
        StartFlow.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("CommWebFragment") == null);
        Navigator.extras.openPage(home, 0);
        Fragment[] page = new Fragment[1];
        assertTrue(StartFlow.waitUntil(() -> (page[0] = home.getSupportFragmentManager().findFragmentByTag("CommWebFragment")) != null, 10000));
        assertTrue(page[0].requireArguments().getString("url").contains("returnUrl=/ClientFrame/Stock/StockList"));
        // Cleared so later tests in the same process see no extra page.
        Prefs.put("extraPages", "");
    }

    @Test
    public void aSelfServiceOrderIsTakenIntoTheCart() throws Exception {
        StartFlow.home();
        StartFlow.seedProducts();
        // Nothing in the first commit brings a self-service order to the till (the sync that posts RefreshEvent 32,
        // whose tip opens this page through onSelfOrder, is not in it; no code sets selfOrderNo; the hang-order
        // reads from the cloud add no receipt): the orders are hung here and the page started as onSelfOrder does.
        HangReceipt order = JsonUtil.fromJson("{\"uid\":77,\"markNO\":\"S7\",\"selfOrderNo\":\"SO-77\"}", HangReceipt.class);
        List<Product> lines = new ArrayList<>();
        lines.add(new Product(ProductDao.getInstance().findByUid(1), new BigDecimal("2")));
        order.setProducts(lines);
        SdkCustomer customer = new SdkCustomer(9);
        customer.setName("Lin");
        order.setSdkCustomer(customer);
        order.setSdkRestaurantTables(new ArrayList<>());
        // The table order has no self-order number and is hung first; the page's list count of 1
        // shows that only the self-service order is offered.
        HangReceipt tableOrder = new HangReceipt();
        tableOrder.setProducts(new ArrayList<>());
        tableOrder.setSdkRestaurantTables(new ArrayList<>());
        RamStatic.hangReceipts.add(tableOrder);
        RamStatic.hangReceipts.add(order);

        Activity page = StartFlow.start(new Intent(RuntimeEnvironment.getApplication(), SelfOrderGetActivity.class));
        ListView list = page.findViewById(R.id.list_lv);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartFlow.idle();
        // The page returns RESULT_OK with the order's customer (uid 9) as 'args_customer', and its
        // line and mark 'S7' go into the current sale.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(page).getResultCode());
        assertEquals(9, ((SdkCustomer) org.robolectric.Shadows.shadowOf(page).getResultIntent().getSerializableExtra("args_customer")).getUid());
        assertEquals(1, RamStatic.currentSale.sellingData.salingPlus.size());
        assertEquals("S7", RamStatic.currentSale.sellingData.markNo);
        // Only the table order is taken out of the shared hangReceipts list here.
        RamStatic.hangReceipts.remove(tableOrder);
    }

    @Test
    public void aBakeAppointmentKeepsTheCartForPickUpHere() throws Exception {
        // the bar's bakery appointments, a new one: the sell screen sells for it; a pear tapped, then Space (checkout)
        FragmentActivity home = (FragmentActivity) cashier();
        // Index 32 of the bar names is the bakery appointments entry (code 32 opens
        // BakeAppointmentFragment).
        CashierHomeTest.tapMenu(home, home.getResources().getStringArray(R.array.main_bar_menu_names)[32]);
        StartFlow.waitUntil(() -> home.findViewById(R.id.list_action_btn) != null, 3000);
        home.findViewById(R.id.list_action_btn).performClick();
        StartFlow.idle();
        GridView products = home.findViewById(R.id.sell_product_gv);
        products.performItemClick(null, 1, 1);
        // Also waits for SellingManager.delayRecalculating to clear, so the checkout key sees the
        // settled cart.
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1 && !SellingManager.delayRecalculating, 5000));
        StartFlow.waitUntil(() -> false, 1200);
        // A Space key down-and-up pair is dispatched to the activity as the checkout key.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        assertTrue(StartFlow.waitUntil(() -> home.findViewById(R.id.appointment_name_et) != null, 5000));
        ((EditText) home.findViewById(R.id.appointment_name_et)).setText("Lin");
        ((EditText) home.findViewById(R.id.appointment_tel_et)).setText("13800000000");
        StartFlow.shot(home, "i6-bake-appointment-detail");
        home.findViewById(R.id.appointment_save_btn).performClick();
        StartFlow.idle();

        assertTrue(home.findViewById(R.id.appointment_save_btn) == null);
        List<Appointment> kept = AppointmentTable.getInstance().queryAll();
        Appointment saved = kept.get(kept.size() - 1);
        assertEquals("Lin", saved.getCustomerName());
        // The pick-up store is the signed-in account's id, and the saved product has uid 2.
        assertEquals(RamStatic.loginAccount.getId(), saved.getPickupStoreId().longValue());
        assertEquals(2, saved.getProducts().get(0).getProductUid());
        // The cart is emptied once the appointment is saved.
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }

    @Test
    public void theSelfServicePayTakesTheSaleFromTheWalletCode() throws Exception {
        // an apple (4.00), a pear (3.00) and a cabbage (2.50) scanned on the cashier home: 9.50
        Activity home = cashier();
        for (String code : new String[]{"690000000001", "690000000002", "690000000003"}) {
            CashierStart.scan(home, code);
        }
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 3 && !SellingManager.delayRecalculating, 5000));
        StartFlow.waitUntil(() -> false, 500);
        // the self-service pay page, started as MainActivity.openPayMethodPage starts it (a self-service till's
        // checkout after its mark input, which the demo store is not)
        Activity page = StartFlow.start(new Intent(home, HysPayQrcodeActivity.class));
        // 4.00 + 3.00 + 2.50 = 9.50, shown here as '9.5'.
        assertEquals("To pay: 9.5", ((android.widget.TextView) page.findViewById(R.id.list_summary_tv)).getText().toString());
        ListView methods = page.findViewById(R.id.list_lv);
        // Clicks the row labelled 'WeChat Pay'; the checked position must then be that row.
        for (int i = 0; i < methods.getCount(); i++) {
            if ("WeChat Pay".equals(methods.getItemAtPosition(i))) {
                methods.performItemClick(null, i, i);
            }
        }
        assertEquals("WeChat Pay", methods.getItemAtPosition(methods.getCheckedItemPosition()));
        EditText code = page.findViewById(R.id.list_search_et);
        // The code '99' is refused: after a fixed 1.5 s wait the page is still open.
        code.setText("99");
        page.findViewById(R.id.list_action_btn).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        assertTrue(!page.isFinishing());
        // An 18-digit wallet code is accepted: the page finishes with RESULT_OK.
        code.setText("134567890123456789");
        page.findViewById(R.id.list_action_btn).performClick();
        assertTrue(StartFlow.waitUntil(page::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void aPickedDebtTicketIsRepaidAndTheRestIsTold() throws Exception {
        FragmentActivity home = (FragmentActivity) cashier();
        // Drains the sign-in's queued intents, so awaitStarted returns the debt page's intent.
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        CashierHomeTest.tapMenu(home, home.getString(R.string.main_bar_menu_203));
        FragmentActivity page = (FragmentActivity) StartFlow.start(StartFlow.awaitStarted());
        Fragment[] subjects = new Fragment[1];
        // Waits for the subject selector fragment and its two subjects, then picks the first.
        assertTrue(StartFlow.waitUntil(() -> (subjects[0] = page.getSupportFragmentManager().findFragmentByTag("PopPersonDebtSubjectSelector")) != null
                && ((ListView) subjects[0].requireView().findViewById(R.id.list_lv)).getCount() == 2, 10000));
        ListView subjectList = subjects[0].requireView().findViewById(R.id.list_lv);
        subjectList.performItemClick(subjectList.getChildAt(0), 0, 0);
        androidx.recyclerview.widget.RecyclerView[] tickets = new androidx.recyclerview.widget.RecyclerView[1];
        // At least three ticket rows must be laid out before the first one is picked.
        assertTrue(StartFlow.waitUntil(() -> (tickets[0] = page.findViewById(R.id.recycler_view)) != null && tickets[0].getChildCount() >= 3, 10000));
        tickets[0].getChildAt(0).performClick();
        StartFlow.idle();
        page.findViewById(R.id.confirm_btn).performClick();
        StartFlow.idle();
        // the store's cash row
        ListView methods = page.findViewById(R.id.list_lv);
        // Clicks the row labelled 'Cash' before the action button.
        for (int i = 0; i < methods.getCount(); i++) {
            if ("Cash".equals(methods.getItemAtPosition(i))) {
                methods.performItemClick(null, i, i);
            }
        }
        page.findViewById(R.id.list_action_btn).performClick();
        assertTrue(StartFlow.waitUntil(page::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(page).getResultCode());
        // The toast is the debt_repayment_done string formatted with 180.5, the amount still owed.
        assertEquals(page.getString(R.string.debt_repayment_done, "180.5"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
