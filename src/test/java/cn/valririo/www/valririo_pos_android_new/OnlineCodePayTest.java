package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.config.RamStatic;
import cloud.OnlinePayArea;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import app.db.TicketStore;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The customer's WeChat pay code scanned on the pay-code screen picks the store's WeChat
 * online method, and the pay screen charges the amount due to it through the cloud, handing back
 * the paid result; a code of no wallet is refused on the pay screen, which keeps the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCodePayTest extends CashierCase {
    /** The screen the program opened run to its end, its answer handed back to the home (and its pages). */
    static Activity runOpened(Activity home, Intent opened, Runnable whileUp) throws Exception {
        Activity screen = StartFlow.start(opened);
        whileUp.run();
        StartFlow.waitUntil(screen::isFinishing, 10000);
        shadowOf(home).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        StartFlow.idle();
        return screen;
    }

    /** The till is online (an online payment needs the cloud). */
    static void online(Activity cashier) {
        android.net.ConnectivityManager network = cashier.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
    }

    private static void scan(String code) {
        InputEvent scanned = new InputEvent();
        scanned.setType(7);
        scanned.setData(code);
        BusProvider.getInstance().post(scanned);
    }

    @Test
    public void aPayCodeSaleIsPaidThroughTheCloudAndSavedUnderTheWallet() throws Exception {
        // the store's pay code method (any wallet's code) and its WeChat online method
        Activity cashier = PayScreenTest.homeWithAnApple();
        online(cashier);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Pay code");
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();

        // the customer's code is scanned first, then the online pay page charges it
        Intent scanner = StartFlow.awaitStarted();
        assertEquals(WaitOnlinePayScannerActivity.class.getName(), scanner.getComponent().getClassName());
        runOpened(cashier, scanner, () -> scan("131122334455667788"));
        Intent payPage = StartFlow.awaitStarted();
        assertEquals(PayActivity.class.getName(), payPage.getComponent().getClassName());
        runOpened(cashier, payPage, () -> { });

        List<Ticket> tickets = PayScreenTest.savedTickets();
        StartFlow.shot(cashier, "c2-pay-code-paid-home");
        SdkTicketPayment payment = tickets.get(0).getSdkTicketpayments().get(0);
        assertEquals(-2001, (int) payment.getPayMethodCode());
        assertEquals(0, new BigDecimal("5.5").compareTo(payment.getAmount()));
        Map<String, Object> paid = cloud.area(OnlinePayArea.class).order(payment.getLocalOrderNo());
        assertEquals(0, new BigDecimal("5.5").compareTo((BigDecimal) paid.get("amount")));
        assertEquals(paid.get("externalOrderNo"), payment.getExternalOrderNo());
        String receipt = app.config.AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
        assertTrue(receipt, receipt.contains(tickets.get(0).getSdkTicket().getSn()));
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }

    @Test
    public void aScannedCodeOfNoWalletIsRefusedAndTheSaleStaysOnThePayScreen() throws Exception {
        // the store's pay code method; the customer shows a code that no wallet of the store takes
        Activity cashier = PayScreenTest.homeWithAnApple();
        online(cashier);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Pay code");
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        Intent scanner = StartFlow.awaitStarted();
        assertEquals(WaitOnlinePayScannerActivity.class.getName(), scanner.getComponent().getClassName());
        runOpened(cashier, scanner, () -> scan("99999"));
        StartFlow.waitUntil(() -> false, 1500);

        // no pay page opens, the pay screen says so and keeps the sale: no ticket, nothing charged in the cloud
        assertEquals(null, StartFlow.nextStarted());
        assertEquals(cashier.getString(R.string.pay_code_no_pay_method), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(PayScreenTest.payScreen(cashier).findViewById(R.id.after_amount_tv) != null);
        assertTrue(TicketStore.getInstance().queryTickets(null, null).isEmpty());
        assertEquals(null, cloud.area(OnlinePayArea.class).order(String.valueOf(RamStatic.currentSale.externalOrderNo)));
    }
}
