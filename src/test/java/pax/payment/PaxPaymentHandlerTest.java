package pax.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.math.BigDecimal;

import app.kitchen.AppSettings;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.hardware.payment_equipment.SaleData;
import cn.valririo.www.util.ViewFinder;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import devices.PaxTerminal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * C5: a card sale on the PosLink terminal that the till's PosLink address and port point at is
 * approved for the amount asked, and the pay screen ends with the terminal's payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaxPaymentHandlerTest {
    private final PaxTerminal terminal = new PaxTerminal();

    @After
    public void tearDown() throws Exception {
        terminal.stop();
    }

    @Test
    public void aSaleIsApprovedForTheAmountAskedAndEndsThePayScreen() throws Exception {
        AppSettings.setPoslinkConnectionAddress("127.0.0.1");
        AppSettings.setPoslinkConnectionPort(String.valueOf(terminal.start()));
        BaseExtPayActivity screen = Robolectric.buildActivity(BaseExtPayActivity.class).setup().get();
        PaxPaymentHandler handler = new PaxPaymentHandler();
        handler.attach(screen, new ViewFinder(screen));
        SaleData sale = new SaleData();
        sale.setAmount(new BigDecimal("12.34"));
        SdkCustomerPayMethod card = new SdkCustomerPayMethod();
        card.setCode(-3300);
        sale.setPayMethod(card);
        handler.onPaymentStateChanged(16842, sale, null, null, null);
        handler.resumeTransaction();

        long end = System.currentTimeMillis() + 10000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent answer = shadowOf(screen).getResultIntent();
        PayEquipmentResult result = (PayEquipmentResult) answer.getSerializableExtra("payResultData");
        assertEquals(0, result.getResultCode());
        assertEquals(terminal.sales.get(0).get("uid").getAsString(), result.getThirdPartyPayments().get(0).getPayUid());
        assertEquals(-3300, result.getThirdPartyPayments().get(0).getPayCode());
        SdkTicketPayment paid = (SdkTicketPayment) answer.getSerializableExtra("pay_type");
        assertEquals(new BigDecimal("12.34"), paid.getAmount());
        assertEquals(1234, terminal.sales.get(0).get("cents").getAsLong());
    }
}
