package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangEntireDiscount;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/** I2: the whole-order discount of a hung order, typed as the amount to pay, comes back as a percent of what may be discounted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HangDiscountTest extends CashierCase {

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
}
