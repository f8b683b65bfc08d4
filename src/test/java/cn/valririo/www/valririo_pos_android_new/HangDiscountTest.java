package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.kitchen.HangReceiptManager;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangEntireDiscount;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangProductHandleFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkRestaurantArea;

/**
 * I2: the whole-order discount of a hung order, typed as the amount to pay, comes back as a percent
 * of what may be discounted; a dish of an order hung at a table, hurried on its popup, is marked
 * hurried in the hung order and its table turns to hurry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangDiscountTest extends CashierCase {

    @After
    public void stop() {
        AppConfig.hangMode = 0;
        RamStatic.selectedTables.clear();
        RamStatic.currentSale.sellingData.salingPlus.clear();
    }

    @Test
    public void anAmountToPayBecomesTheOrdersDiscount() throws Exception {
        FragmentActivity home = (FragmentActivity) StartFlow.home();
        RamStatic.currentSale.sellingData.amount = new BigDecimal("100");
        Intent[] confirmed = new Intent[1];
        PopHangEntireDiscount pop = PopHangEntireDiscount.newInstance(new BigDecimal("90.00000"), new BigDecimal("100"),
                new BigDecimal("20"), new BigDecimal("80"));
        pop.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                confirmed[0] = data;
            }
        });
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pop).commitNow();
        StartFlow.idle();
        TextView shown = pop.getView().findViewById(R.id.discount_tv);
        assertEquals("90", shown.getText().toString());
        StartFlow.shot(home, "p7-i2-hang-discount");

        pop.getView().findViewById(R.id.amount_rl).performClick();
        assertEquals("100", shown.getText().toString());
        shown.setText("60");
        pop.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) confirmed[0].getSerializableExtra("discount")));
    }

    @Test
    public void aHurriedDishIsMarkedInItsHungOrderAndAtItsTable() throws Exception {
        AppConfig.hangMode = 1;
        BaseActivity cashier = (BaseActivity) cashier();
        SdkRestaurantArea hall = RamStatic.restaurantAreas.get(0); // the demo store's hall, table A1 first
        CashierStart.scan(cashier, "690000000002");
        List<Product> cart = RamStatic.currentSale.sellingData.salingPlus;
        // the cart line as the sale's calculation leaves it, with its price after discount
        assertTrue(StartFlow.waitUntil(() -> cart.size() == 1 && cart.get(0).getPriceAfterDiscount() != null, 5000));
        cart.get(0).getSdkProduct().setAttribute2("y"); // a kitchen dish
        RamStatic.selectedTables.add(hall.getSdkRestaurantTables().get(0));
        HangReceipt hung = HangReceiptManager.save("A1", RamStatic.currentSale.sellingData, 0);

        // the popup as its opener (not in this build) hands it the hung order and the dish tapped in it
        Bundle args = new Bundle();
        args.putSerializable("selectReceipt", hung);
        args.putSerializable("selectProduct", hung.getProducts().get(0));
        PopHangProductHandleFragment pop = new PopHangProductHandleFragment();
        pop.setArguments(args);
        cashier.addFragment(pop);
        StartFlow.idle();
        StartFlow.shot(cashier, "i2-hang-item");
        pop.requireView().findViewById(R.id.hurry_ll).performClick();
        StartFlow.idle();

        assertEquals(2, (int) RamStatic.hangReceiptMap.get(hung.getUid()).getProducts().get(0).getFlag());
        assertEquals(3, hung.getStatus());
        assertEquals(3, hall.getSdkRestaurantTables().get(0).getServiceState());
        HangReceiptManager.releaseHangReceipt(hung);
    }
}
