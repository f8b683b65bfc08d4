package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.db.TicketStore;
import cn.valririo.www.mo.PayScanRequest;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import payment.CardPayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/**
 * The card swipe page that the pay screen's stored-value card row opens asks the card-pay
 * service for the amount due; a card short of it fails, the page closes without a result, no
 * ticket is saved and the pay screen stays with the sale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class CardSwipePayTest extends CashierCase {

    @Test
    public void aCardShortOfTheAmountDueClosesTheSwipePageWithoutResult() throws Exception {
        // two apples (5.50 each, 11.00 due) for member 1002 (his app's code scanned), whose card holds 10.00
        CardPayService.getInstance().issue("6200001", new BigDecimal("10"));
        Activity cashier = PayScreenTest.homeWithAnApple();
        PayScreenTest.scanAnApple(cashier);
        CashierStart.scan(cashier, cloud.area(cloud.CustomerArea.class).issueDynamicCode(2L));
        assertTrue(StartFlow.waitUntil(() -> app.config.RamStatic.currentSale.sellingData.sdkCustomer != null, 5000));
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Stored-value card");
        Intent swipe = StartFlow.awaitStarted();
        assertEquals(0, new BigDecimal("11").compareTo(((PayScanRequest) swipe.getSerializableExtra("PayScanRequest")).getAmount()));

        Activity refused = OnlineCodePayTest.runOpened(cashier, swipe, () -> CardPayService.getInstance().present("6200001"));
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        StartFlow.waitUntil(() -> false, 1500);
        assertTrue(TicketStore.getInstance().queryTickets(null, null).isEmpty());
        assertTrue(PayScreenTest.payScreen(cashier).findViewById(R.id.after_amount_tv) != null);
    }
}
