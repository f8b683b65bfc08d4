/*
 * Covers Adyen card payment along two paths. A pay-screen sale with the store's Adyen method is
 * saved under payment code -501 for 5.50, and the cloud's AdyenArea record for the sale's external
 * order number shows Authorised for that amount. The printed receipt carries the ticket number and
 * the cart is emptied. The other path calls AdyenRequests directly: a 25.80 card payment for order
 * 9001, a status query and two refunds. Every reply goes through onSuccess into an AtomicReference
 * that await polls, because the requests answer off the test thread.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.RamStatic;
import cloud.AdyenArea;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.OptionUtil;
import cn.valririo.www.vo.adyen.AdyenOrderDO;
import payment.adyen.AdyenRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import app.config.AppGlobals;
import app.db.TicketStore;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A card payment through the cloud's Adyen transaction API is authorised for the amount
 * asked, its status can be queried, and a refund takes part of it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdyenPayTest extends CashierCase {
    /**
     * Polls up to 5 s for the callback to set the reference, then returns whatever it holds: null
     * if no reply came in time. Replies that report a failure still arrive here, since the refused
     * refund is read through onSuccess too.
     */
    private static ApiRespondData<?> await(AtomicReference<ApiRespondData<?>> reply) throws InterruptedException {
        StartFlow.waitUntil(() -> reply.get() != null, 5000);
        return reply.get();
    }

    @Test
    public void anAdyenSaleFromThePayScreenIsAuthorisedAndSavedUnderAdyen() throws Exception {
        // the store's Adyen card method (-501)
        Activity cashier = PayScreenTest.homeWithAnApple();
        OnlineCodePayTest.online(cashier);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Adyen card");
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();

        List<Ticket> tickets = PayScreenTest.savedTickets();
        SdkTicketPayment payment = tickets.get(0).getSdkTicketpayments().get(0);
        // The cast unboxes the code, so assertEquals compares two numbers rather than an int with
        // an Integer object.
        assertEquals(-501, (int) payment.getPayMethodCode());
        // compareTo is used because BigDecimal.equals also compares scale, so 5.5 and 5.50 would
        // count as unequal.
        assertEquals(0, new BigDecimal("5.5").compareTo(payment.getAmount()));
        // Adyen authorised the 5.50 of this sale
        String payRes = cloud.area(AdyenArea.class).order(String.valueOf(RamStatic.currentSale.externalOrderNo)).get("payRes").getAsString();
        assertEquals("Authorised", OptionUtil.getString(payRes, "status"));
        assertEquals(0, new BigDecimal("5.5").compareTo(new BigDecimal(OptionUtil.getString(payRes, "amount"))));
        String receipt = AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
        assertTrue(receipt, receipt.contains(tickets.get(0).getSdkTicket().getSn()));
        // An empty salingPlus shows the paid sale was cleared from the till.
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }

    @Test
    public void aCardPaymentIsAuthorisedForTheAmountAskedThenPartlyRefunded() throws Exception {
        // the store signed in (the sale id its requests carry)
        StartFlow.home();
        AtomicReference<ApiRespondData<?>> paid = new AtomicReference<>();
        // 9001 is the order number that the status query and both refunds later name as the string
        // "9001".
        AdyenRequests.INSTANCE.posCardPay("S1", "P400-01", new BigDecimal("25.80"), null, 9001L).onSuccess(paid::set);
        ApiRespondData<?> reply = await(paid);
        assertTrue(reply.isSuccess());
        String payRes = ((AdyenOrderDO) reply.getResult()).getPayRes();
        assertEquals("Authorised", OptionUtil.getString(payRes, "status"));
        assertEquals(0, new BigDecimal("25.80").compareTo(new BigDecimal(OptionUtil.getString(payRes, "amount"))));

        AtomicReference<ApiRespondData<?>> status = new AtomicReference<>();
        AdyenRequests.INSTANCE.queryPayStatus("9001").onSuccess(status::set);
        // The query returns exactly the payRes stored at authorisation.
        assertEquals(payRes, ((AdyenOrderDO) await(status).getResult()).getPayRes());

        AtomicReference<ApiRespondData<?>> refunded = new AtomicReference<>();
        AdyenRequests.INSTANCE.refundOrder("9001", "R1", new BigDecimal("10"), "refund").onSuccess(refunded::set);
        assertTrue(await(refunded).isSuccess());
        // The refund's effect is checked in the cloud's record rather than in the reply.
        assertEquals("PartiallyRefunded", OptionUtil.getString(cloud.area(AdyenArea.class).order("9001").get("payRes").getAsString(), "status"));

        AtomicReference<ApiRespondData<?>> tooMuch = new AtomicReference<>();
        AdyenRequests.INSTANCE.refundOrder("9001", "R2", new BigDecimal("20"), "refund").onSuccess(tooMuch::set);
        // A second refund of 20, on top of the 10 already refunded, would total 30, more than the
        // 25.80 paid, so the reply is expected to be unsuccessful.
        assertTrue(!await(tooMuch).isSuccess());
    }
}
