package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.db.ProductDao;
import app.kitchen.Prefs;
import cloud.AuthArea;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangEntireDiscount;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangProductHandleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkRestaurantArea;

/**
 * The whole-order discount of a hung order, typed as the amount to pay, comes back as a percent
 * of what may be discounted; a dish of an order hung at a table, hurried on its popup, is marked
 * hurried in the hung order and its table turns to hurry; a price typed on the popup of a dish of a
 * sale hung from the cashier home is saved in the hung order, and a dish discarded there leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangDiscountTest extends CashierCase {

    @Test
    public void anAmountToPayBecomesTheOrdersDiscount() throws Exception {
        // Apple (4.00), Pear (3.00) and Cabbage (2.50, outside the discounts): 9.50, 7.00 of it discountable
        BaseActivity home = (BaseActivity) cashier();
        List<Product> cart = RamStatic.currentSale.sellingData.salingPlus;
        String[] codes = {"690000000001", "690000000002", "690000000003"};
        for (int i = 0; i < codes.length; i++) {
            CashierStart.scan(home, codes[i]);
            int lines = i + 1;
            assertTrue(StartFlow.waitUntil(() -> cart.size() == lines, 3000));
        }
        TextView total = home.findViewById(R.id.amount_tv);
        assertTrue(StartFlow.waitUntil(() -> "9.5".contentEquals(total.getText()), 5000));
        // the whole-order discount popup, which nothing in this build opens, started as its opener
        // would for this sale: no discount yet, its amount, the part outside discounts and the rest
        Intent[] confirmed = new Intent[1];
        PopHangEntireDiscount pop = PopHangEntireDiscount.newInstance(new BigDecimal("100"), new BigDecimal("9.5"),
                new BigDecimal("2.5"), new BigDecimal("7"));
        pop.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                confirmed[0] = data;
            }
        });
        home.addFragment(pop);
        StartFlow.idle();
        TextView shown = pop.getView().findViewById(R.id.discount_tv);
        assertEquals("100", shown.getText().toString());
        StartFlow.shot(home, "p7-i2-hang-discount");

        pop.getView().findViewById(R.id.amount_rl).performClick();
        assertEquals("9.50", shown.getText().toString());
        shown.setText("6");
        pop.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // 6.00 to pay: (6 - 2.5) of the 7 discountable, 50 %
        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) confirmed[0].getSerializableExtra("discount")));
    }

    @Test
    public void aHurriedDishIsMarkedInItsHungOrderAndAtItsTable() throws Exception {
        // a kitchen dish of the store (attribute2 "y"), as the product sync would leave it
        SdkProduct dumplings = new SdkProduct(5);
        dumplings.setName("Dumplings");
        dumplings.setBarcode("690000000005");
        dumplings.setSellPrice(new BigDecimal("6.00"));
        dumplings.setEnable(1);
        dumplings.setAttribute2("y");
        BaseActivity cashier = (BaseActivity) HangOrderTest.hangingCashier(cloud);
        ProductDao.getInstance().saveProduct(dumplings);
        // hung at table A1 by the hang key and the table page
        HangOrderTest.hangAtTable(cashier, 0, "6 1", "690000000005");
        HangReceipt hung = hungUnder("A1");
        // the store turns to kitchen hang with hurrying (hang mode 1) as its sync leaves it, and the
        // cashier home, opened again, reads it (in mode 1 the sell screen's hang key hides while the
        // cart holds lines, so the sale is hung before)
        Prefs.put("hangMode", "1");
        BaseActivity home = (BaseActivity) cashierHome();
        SdkRestaurantArea hall = RamStatic.restaurantAreas.get(0); // the demo store's hall, table A1 first

        // the popup as its opener (not in this build) hands it the hung order and the dish tapped in it
        Bundle args = new Bundle();
        args.putSerializable("selectReceipt", hung);
        args.putSerializable("selectProduct", hung.getProducts().get(0));
        PopHangProductHandleFragment pop = new PopHangProductHandleFragment();
        pop.setArguments(args);
        home.addFragment(pop);
        StartFlow.idle();
        StartFlow.shot(home, "i2-hang-item");
        pop.requireView().findViewById(R.id.hurry_ll).performClick();
        StartFlow.idle();

        assertEquals(2, (int) RamStatic.hangReceiptMap.get(hung.getUid()).getProducts().get(0).getFlag());
        assertEquals(3, hung.getStatus());
        assertEquals(3, hall.getSdkRestaurantTables().get(0).getServiceState());
    }

    @Test
    public void aPriceTypedOnAHungDishIsSavedInItsOrder() throws Exception {
        // Cashier 1004, who may hang and change prices, hangs Pear (3.00) and Apple (4.00) as T7
        BaseActivity cashier = hangPearAndApple("T7");
        HangReceipt hung = hungUnder("T7");

        // the dish popup as its opener (not in this build) opens it for the Pear of the hung order:
        // its price typed on the popup's keypad as 2.5, then OK
        editHungDish(cashier, hung, 0, R.id.amount_ll, R.id.num_2, R.id.num_dot, R.id.num_5);
        Product pear = RamStatic.hangReceiptMap.get(hung.getUid()).getProducts().get(0);
        assertEquals("Pear", pear.getSdkProduct().getName());
        assertEquals(0, new BigDecimal("2.5").compareTo(pear.getAmount()));
        // 2.5 of the list price 3.00: 83.33 %
        assertEquals(0, new BigDecimal("83.333333333").compareTo(pear.getManualDiscount()));
        // the Apple's quantity made 2 on its popup: 2 x 4.00
        editHungDish(cashier, hung, 1, R.id.qty_ll, R.id.num_2);
        Product apple = RamStatic.hangReceiptMap.get(hung.getUid()).getProducts().get(1);
        assertEquals(0, new BigDecimal("2").compareTo(apple.getQty()));
        assertEquals(0, new BigDecimal("8").compareTo(apple.getAmount()));

        // the hung sales list the order with its new amount, 2.5 + 8
        HangOrderTest.tapHang(cashier);
        ListView list = StartFlow.start(StartFlow.awaitStarted()).findViewById(R.id.list_lv);
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            listed.append(list.getItemAtPosition(i).toString().replaceAll("\n.*", "")).append(';');
        }
        assertTrue(listed.toString(), listed.toString().endsWith("Mark T7 10.50 2 items;"));
    }

    @Test
    public void aDishDiscardedWithAReasonLeavesItsOrdersAmount() throws Exception {
        // Cashier 1004 hangs Pear (3.00) and Apple (4.00) as T8; the Pear's popup (its opener is not
        // in this build): discard, the warning confirmed, a reason typed, OK
        BaseActivity cashier = hangPearAndApple("T8");
        HangReceipt hung = hungUnder("T8");
        openHungDish(cashier, hung, 0).requireView().findViewById(R.id.discard_btn).performClick();
        StartFlow.idle();
        StartFlow.confirmDialog(cashier);
        for (Fragment shown : cashier.getSupportFragmentManager().getFragments()) {
            if (shown instanceof PopupRemark) {
                ((TextView) shown.requireView().findViewById(R.id.remark_et)).setText("Dropped");
                shown.requireView().findViewById(R.id.remark_ok_btn).performClick();
            }
        }
        StartFlow.idle();

        // the Pear stays in the order with no quantity, the order is the Apple's 4.00
        HangReceipt saved = RamStatic.hangReceiptMap.get(hung.getUid());
        assertEquals(0, saved.getProducts().get(0).getQty().signum());
        assertEquals(0, new BigDecimal("4").compareTo(saved.getAmount()));
    }

    /** The sale hung last under this mark (an earlier test of this run may have left others hung). */
    private static HangReceipt hungUnder(String mark) {
        HangReceipt found = null;
        for (HangReceipt hung : RamStatic.hangReceipts) {
            found = mark.equals(hung.getMarkNO()) ? hung : found;
        }
        return found;
    }

    /** The dish's popup over the home, the row tapped, the keys typed on its keypad, then OK. */
    /** Cashier 1004, who may hang and change prices, hangs Pear (3.00) and Apple (4.00) under the mark. */
    private BaseActivity hangPearAndApple(String mark) throws Exception {
        AuthArea staff = cloud.area(AuthArea.class);
        staff.addCashier(staff.account("demo"), 20004L, "1004", "Dan Li", "1004", 1, HangOrderTest.HANG_AUTH, 1356752322002306705L,
                1383290484018525230L);
        HangOrderTest.online();
        BaseActivity cashier = (BaseActivity) HangOrderTest.cashierWithoutTables("1004");
        HangOrderTest.hangUnderMark(cashier, mark, "690000000002", "690000000001");
        return cashier;
    }

    /** The popup of a dish of the hung order, opened as its opener (not in this build) opens it. */
    private static PopHangProductHandleFragment openHungDish(BaseActivity cashier, HangReceipt hung, int dish) {
        Bundle args = new Bundle();
        args.putSerializable("selectReceipt", hung);
        args.putSerializable("selectProduct", RamStatic.hangReceiptMap.get(hung.getUid()).getProducts().get(dish));
        PopHangProductHandleFragment pop = new PopHangProductHandleFragment();
        pop.setArguments(args);
        cashier.addFragment(pop);
        StartFlow.idle();
        return pop;
    }

    private static void editHungDish(BaseActivity cashier, HangReceipt hung, int dish, int row, int... keys) throws Exception {
        PopHangProductHandleFragment pop = openHungDish(cashier, hung, dish);
        pop.requireView().findViewById(row).performClick();
        View keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        StartFlow.shot(cashier, "i2-hung-dish-" + dish);
        keypad.findViewById(R.id.ok_btn).performClick();
        pop.requireView().findViewById(R.id.ok_btn).performClick();
        StartFlow.idle();
    }
}
