/*
 * Checks the payment terminal round trip under Robolectric. startPayment makes the till start the
 * terminal activity for a result. run builds that activity from the captured intent and reads back
 * its result. The paid result is checked, then stored as a payment row so that startRefund can
 * refund against it. The refund must return the same pay uid as the payment.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import app.db.DatabaseProvider;
import cn.valririo.www.hardware.payment_equipment.PayEquipmentResult;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import hardware.my_payment_equipment.ActivityPayEquipment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

/**
 * The terminal launcher starts the payment terminal's app for result 16841; the terminal pays
 * the amount asked and hands back payResultData with its payment and the ticket payment, and a
 * refund of a stored terminal payment is done against that payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTerminalTest {

    /**
     * Takes the host's next started-for-result intent and asserts request code 16841 and the
     * terminal activity as its target. It then runs that activity through setup, which must end
     * with RESULT_OK, so the result intent can be read with no further step.
     */
    private static Intent run(ShadowActivity host) {
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        assertEquals(16841, started.requestCode);
        assertEquals(ActivityPayEquipment.class.getName(), started.intent.getComponent().getClassName());
        ActivityPayEquipment terminal = Robolectric.buildActivity(ActivityPayEquipment.class, started.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(terminal).getResultCode());
        return shadowOf(terminal).getResultIntent();
    }

    @Test
    public void theTerminalPaysTheAmountAskedAndRefundsAStoredPayment() {
        Activity till = Robolectric.buildActivity(Activity.class).setup().get();
        // The pay method built here carries code -3219, which the payment result and the refund
        // both have to carry back.
        SdkCustomerPayMethod card = JsonUtil.fromJson("{\"code\":-3219,\"name\":\"Card\"}", SdkCustomerPayMethod.class);
        PayEquipmentLauncher.startPayment(till, "SN77", new BigDecimal("42.00"), card, null, "table 3");
        Intent paid = run(shadowOf(till));
        PayEquipmentResult result = (PayEquipmentResult) paid.getSerializableExtra("payResultData");
        assertEquals(0, result.getResultCode());
        assertEquals(-3219, result.getThirdPartyPayments().get(0).getPayCode());
        SdkTicketPayment ticketPayment = (SdkTicketPayment) paid.getSerializableExtra("pay_type");
        // compareTo is used rather than equals so that a scale difference, such as 42.0 against
        // 42.00, does not fail the check.
        assertEquals(0, new BigDecimal("42.00").compareTo(ticketPayment.getAmount()));

        // The refund works against a stored payment, so the row carries the same sn and pay code
        // and the uid that the terminal just returned.
        ContentValues row = new ContentValues();
        row.put("sn", "SN77");
        row.put("payCode", -3219);
        row.put("payUid", result.getThirdPartyPayments().get(0).getPayUid());
        row.put("status", 0);
        DatabaseProvider.getDatabase().insert("thirdPartyPayment", null, row);
        PayEquipmentLauncher.startRefund(till, "SN77", 9001L, new BigDecimal("12"), -3219);
        PayEquipmentResult refund = (PayEquipmentResult) run(shadowOf(till)).getSerializableExtra("payResultData");
        assertEquals(0, refund.getResultCode());
        assertNotNull(refund.getThirdPartyPayments());
        assertEquals(result.getThirdPartyPayments().get(0).getPayUid(), refund.getThirdPartyPayments().get(0).getPayUid());
    }
}
