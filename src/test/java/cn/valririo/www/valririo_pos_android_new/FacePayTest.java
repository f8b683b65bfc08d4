package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.config.RamStatic;
import app.facepay.JdFacePay;
import app.payment.FacePayHelper;
import app.db.TicketStore;
import cloud.OnlinePayArea;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A JD face payment starts the face-pay session, gets the merchant setup from the cloud's
 * /payment/faceInit and hands back the face pay code of this trade, a second read in the same
 * session too. From the pay screen, the face-pay row and OK read
 * the customer's face and the cloud is paid with its face pay code before the ticket is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class FacePayTest extends CashierCase {
    @After
    public void close() {
        JdFacePay.release();
    }

    private static String pay(SdkCustomerPayMethod method) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        FacePayHelper.startFacePay(new BigDecimal("18.60"), method, null, new FacePayCallBack() {
            @Override
            public void brushFaceSuccess(String result, String errMsg) {
                outcome.set(result);
            }

            @Override
            public void payFail(String errMsg) {
                outcome.set("failed: " + errMsg);
            }
        });
        StartFlow.waitUntil(() -> outcome.get() != null, 5000);
        return outcome.get();
    }

    @Test
    public void aFacePaymentGetsTheFaceCodeOfItsTrade() throws Exception {
        // the store's JD face method, as the cashier home loaded it; a second face read in the same session
        cashier();
        SdkCustomerPayMethod jd = null;
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            jd = method.getCode() == -1196 ? method : jd;
        }
        String code = pay(jd);
        assertEquals("FACE" + RamStatic.currentSale.tradeNo, code);
        code = pay(jd);
        assertEquals("FACE" + RamStatic.currentSale.tradeNo, code);
    }

    @Test
    public void aFacePaySaleFromThePayScreenIsPaidWithTheFaceCodeAndSaved() throws Exception {
        // the store's JD face-pay method, two apples (5.50 each) on the sale
        Activity cashier = PayScreenTest.homeWithAnApple();
        PayScreenTest.scanAnApple(cashier);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "JD face");
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();

        List<Ticket> tickets = PayScreenTest.savedTickets();
        SdkTicketPayment payment = tickets.get(0).getSdkTicketpayments().get(0);
        assertEquals(-1196, (int) payment.getPayMethodCode());
        assertEquals(0, new BigDecimal("11").compareTo(payment.getAmount()));
        // the cloud charged the face pay code of this trade for the 11.00 due
        Map<String, Object> paid = cloud.area(OnlinePayArea.class).order(payment.getLocalOrderNo());
        assertEquals(0, new BigDecimal("11").compareTo((BigDecimal) paid.get("amount")));
        assertEquals(-1196, paid.get("paymentCode"));
        assertTrue(String.valueOf(paid.get("thirdPartUserId")).startsWith("face-"));
        String receipt = app.config.AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
        assertTrue(receipt, receipt.contains(tickets.get(0).getSdkTicket().getSn()));
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }
}
