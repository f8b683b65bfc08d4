/*
 * Robolectric test that runs a card payment from a bare BaseActivity through PayEquipmentLauncher
 * against a PaxTerminal on the loopback address. It points the stored PosLink address and port at
 * the terminal, sets the static appType to the PosLink build, and starts the pay screen from the
 * intent the till sent. It then idles the main looper until the screen finishes and checks the
 * result intent against the sale the terminal recorded.
 */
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
import app.payment.PayEquipmentLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.valririo_pos_android_new.activity.overseasPayment.OverseasPaymentPayEquipment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import devices.PaxTerminal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On a PosLink ("landiPosLink") till a card payment opens the PosLink pay screen; the terminal
 * that the till's PosLink address and port point at approves the amount asked, and the screen ends
 * with the terminal's payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaxPaymentHandlerTest {
    private final PaxTerminal terminal = new PaxTerminal();
    /**
     * The appType in force before the test, put back in tearDown because the test changes a static
     * value that later tests share.
     */
    private final String appType = AppConfig.appType;

    @After
    public void tearDown() throws Exception {
        // Stopped after each test, whether the test passed or failed.
        terminal.stop();
        AppConfig.appType = appType;
    }

    @Test
    public void aSaleIsApprovedForTheAmountAskedAndEndsThePayScreen() throws Exception {
        AppSettings.setPoslinkConnectionAddress("127.0.0.1");
        // start returns the port the terminal listens on, which is stored as text.
        AppSettings.setPoslinkConnectionPort(String.valueOf(terminal.start()));
        AppConfig.appType = "landiPosLink"; // the PosLink build (its flavour)
        BaseActivity till = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SdkCustomerPayMethod card = new SdkCustomerPayMethod();
        // This pay code comes back unchanged as the payment's pay code in the result.
        card.setCode(-3300);
        PayEquipmentLauncher.startPayment(till, "S1", new BigDecimal("12.34"), card, "card", null);
        // Robolectric records the started intent but does not launch it, so the screen is built
        // from it below.
        Intent started = shadowOf(till).getNextStartedActivity();
        assertEquals(OverseasPaymentPayEquipment.class.getName(), started.getComponent().getClassName());
        OverseasPaymentPayEquipment screen = Robolectric.buildActivity(OverseasPaymentPayEquipment.class, started).setup().get();

        // The terminal answers from other threads, so the looper is idled in 20 ms steps for up to
        // ten seconds until the screen finishes; the assert after the loop fails on timeout.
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
        // The pay uid is the uid the terminal recorded for its first sale.
        assertEquals(terminal.sales.get(0).get("uid").getAsString(), result.getThirdPartyPayments().get(0).getPayUid());
        assertEquals(-3300, result.getThirdPartyPayments().get(0).getPayCode());
        SdkTicketPayment paid = (SdkTicketPayment) answer.getSerializableExtra("pay_type");
        assertEquals(new BigDecimal("12.34"), paid.getAmount());
        // 12.34 reaches the terminal in cents: 12.34 × 100 = 1234.
        assertEquals(1234, terminal.sales.get(0).get("cents").getAsLong());
    }
}
