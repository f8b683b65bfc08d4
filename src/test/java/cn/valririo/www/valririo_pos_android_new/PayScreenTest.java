package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppGlobals;
import cloud.CustomerArea;
import app.config.RamStatic;
import cn.valririo.www.app.AppConfig;
import app.db.ProductDao;
import app.db.TicketStore;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The pay screen. A scanned product goes onto the sale, checkout opens the pay screen over the
 * cashier's home with the amount due taken in cash and no change; with the print row on, OK saves
 * the ticket (to be sent to the cloud) and prints its receipt, and the home is back with an empty sale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class PayScreenTest extends CashierCase {

    /** The cashier home with one apple (5.50) scanned into the sale. */
    static Activity homeWithAnApple() throws Exception {
        StartFlow.home("1003");
        stockAnApple();
        return scanAnApple(cashierHome());
    }

    /** The demo store's data stored, the apple at 5.50. */
    static void stockAnApple() {
        StartFlow.seedProducts();
        SdkProduct apple = ProductDao.getInstance().findByUid(1L);
        apple.setSellPrice(new BigDecimal("5.50"));
        ProductDao.getInstance().saveProduct(apple);
    }

    /** The sale's one ticket, waited for as the checkout saves it (a second would fail). */
    static List<Ticket> savedTickets() throws InterruptedException {
        assertTrue(StartFlow.waitUntil(() -> !TicketStore.getInstance().queryTickets(null, null).isEmpty(), 10000));
        StartFlow.waitUntil(() -> false, 1500);
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        return tickets;
    }

    /** The apple scanned into the home's sale. */
    static Activity scanAnApple(Activity cashier) throws Exception {
        CashierStart.scan(cashier, "690000000001");
        StartFlow.waitUntil(() -> !RamStatic.currentSale.sellingData.salingPlus.isEmpty(), 3000);
        StartFlow.waitUntil(() -> false, 500);
        return cashier;
    }

    /** The home's checkout button, and the pay screen it opens. */
    static void checkout(Activity cashier) throws Exception {
        cashier.findViewById(R.id.checkout_ll).performClick();
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) != null, 5000));
        StartFlow.waitUntil(() -> false, 1000);
    }

    /** The pay screen's view (the home's own pages hold views of the same ids). */
    static android.view.View payScreen(Activity cashier) {
        return shown(cashier, cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment.class);
    }

    /** The pay screen's row of the store's method of this name, scrolled to (the screen scrolls) and tapped. */
    static void tapMethod(Activity cashier, String name) {
        android.view.ViewGroup methods = payScreen(cashier).findViewById(R.id.pay_method_rv);
        for (int i = 0; i < methods.getChildCount(); i++) {
            android.view.View row = methods.getChildAt(i);
            if (name.contentEquals(((TextView) row).getText())) {
                row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
                row.performClick();
                StartFlow.idle();
                return;
            }
        }
        throw new AssertionError("no pay method " + name);
    }

    /** The view of the page of this kind that the home shows. */
    private static android.view.View shown(Activity cashier, Class<?> page) {
        for (androidx.fragment.app.Fragment shown : ((androidx.fragment.app.FragmentActivity) cashier).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(shown)) {
                return shown.getView();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void cashForTheAmountDueSavesAndPrintsTheTicket() throws Exception {
        Activity cashier = homeWithAnApple();
        checkout(cashier);
        StartFlow.shot(cashier, "c1-pay-screen");
        assertEquals("5.5", ((TextView) cashier.findViewById(R.id.after_amount_tv)).getText().toString());
        assertEquals("5.5", ((TextView) cashier.findViewById(R.id.real_take_et)).getText().toString());
        assertEquals("0", ((TextView) cashier.findViewById(R.id.change_tv)).getText().toString());
        // the store's twelve methods are rows the cashier taps, cash first
        androidx.recyclerview.widget.RecyclerView methods = payScreen(cashier).findViewById(R.id.pay_method_rv);
        assertEquals(12, methods.getChildCount());
        assertEquals("Cash", ((TextView) methods.getChildAt(0)).getText().toString());
        assertEquals("KPay", ((TextView) methods.getChildAt(11)).getText().toString());
        tapMethod(cashier, "Cash");

        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        assertTrue(StartFlow.waitUntil(() -> !TicketStore.getInstance().queryTickets(null, null).isEmpty(), 10000));
        StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) == null, 5000);
        StartFlow.waitUntil(() -> false, 1500);
        StartFlow.shot(cashier, "c1-paid-home");

        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        assertEquals(1, tickets.size());
        Ticket ticket = tickets.get(0);
        assertEquals(0, new BigDecimal("5.5").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("5.5").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
        // kept for the background upload (1), or already taken by the cloud if the upload's minute came round (0)
        long store = cloud.area(cloud.AuthArea.class).account("demo").userId;
        assertTrue(ticket.getSentState() == 1 || ticket.getSentState() == 0 && cloud.area(cloud.TicketArea.class).tickets(store).size() == 1);
        String receipt = AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
        assertTrue(receipt, receipt.contains(ticket.getSdkTicket().getSn()) && receipt.contains("Apple"));
        // the home is back, its sale cleared for the next customer
        assertFalse(cashier.findViewById(R.id.after_amount_tv) != null);
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }

    @Test
    public void cashTypedAboveTheAmountDueGivesChange() throws Exception {
        Activity cashier = homeWithAnApple();
        checkout(cashier);
        // the customer hands over 10 for 5.50
        cashier.findViewById(R.id.checkout_key_1).performClick();
        cashier.findViewById(R.id.checkout_key_0).performClick();
        StartFlow.idle();
        StartFlow.shot(cashier, "c1-pay-change");
        assertEquals("10", ((TextView) cashier.findViewById(R.id.real_take_et)).getText().toString());
        assertEquals("4.5", ((TextView) cashier.findViewById(R.id.change_tv)).getText().toString());

        cashier.findViewById(R.id.checkout_key_ok).performClick();
        assertTrue(StartFlow.waitUntil(() -> !TicketStore.getInstance().queryTickets(null, null).isEmpty(), 10000));
        Ticket ticket = TicketStore.getInstance().queryTickets(null, null).get(0);
        // the cash pays the 5.50 due, the rest goes back as change
        assertEquals(0, new BigDecimal("5.5").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
        assertEquals(0, new BigDecimal("4.5").compareTo(JsonUtil.getGson().toJsonTree(ticket).getAsJsonObject().get("changeMoney").getAsBigDecimal()));
    }

    @Test
    public void cashShortOfTheAmountDueIsRefused() throws Exception {
        Activity cashier = homeWithAnApple();
        checkout(cashier);
        // the customer hands over 1 for 5.50
        cashier.findViewById(R.id.checkout_key_1).performClick();
        StartFlow.idle();
        assertEquals("-4.5", ((TextView) cashier.findViewById(R.id.change_tv)).getText().toString());
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        StartFlow.shot(cashier, "c1-pay-cash-short");
        assertTrue(TicketStore.getInstance().queryTickets(null, null).isEmpty());
        assertEquals("The payment is short of the amount due by 4.50", warningShown(cashier));
        // the pay screen stays, the sale with it
        assertTrue(cashier.findViewById(R.id.after_amount_tv) != null);
        assertFalse(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }

    /** The text of the warning the home shows. */
    static String warningShown(Activity cashier) {
        return ((TextView) MemberAddEditTest.shown(((androidx.fragment.app.FragmentActivity) cashier).getSupportFragmentManager(),
                cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.class)
                .getDialog().findViewById(R.id.warning_message_tv)).getText().toString();
    }

    /** The cashier home with the apple (5.50) and a second product scanned into the sale. */
    static Activity homeWithAnAppleAnd(String barcode) throws Exception {
        Activity cashier = homeWithAnApple();
        CashierStart.scan(cashier, barcode);
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 2, 3000));
        StartFlow.waitUntil(() -> false, 500);
        return cashier;
    }

    @Test
    public void theRightCashTypedAfterAShortPaymentSavesTheSale() throws Exception {
        // the apple (5.50) and the cabbage (2.50): 8.00 due; the customer hands over 5, then 20
        Activity cashier = homeWithAnAppleAnd("690000000003");
        checkout(cashier);
        tapMethod(cashier, "Cash");
        cashier.findViewById(R.id.checkout_key_5).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        assertEquals("The payment is short of the amount due by 3.00", warningShown(cashier));
        StartFlow.confirmDialog((androidx.fragment.app.FragmentActivity) cashier);
        cashier.findViewById(R.id.checkout_key_clear).performClick();
        cashier.findViewById(R.id.checkout_key_2).performClick();
        cashier.findViewById(R.id.checkout_key_0).performClick();
        StartFlow.idle();
        assertEquals("12", ((TextView) cashier.findViewById(R.id.change_tv)).getText().toString());
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        // 20 - 8.00: one ticket of 8.00 under Cash, 12.00 back
        Ticket ticket = savedTickets().get(0);
        assertEquals(0, new BigDecimal("8").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("8").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
        assertEquals(0, new BigDecimal("12").compareTo(JsonUtil.getGson().toJsonTree(ticket).getAsJsonObject().get("changeMoney").getAsBigDecimal()));
    }

    @Test
    public void aPayScreenLeftByBackAndOpenedAgainChargesTheSale() throws Exception {
        // the apple (5.50) and the pear (3.00): 8.50 due
        Activity cashier = homeWithAnAppleAnd("690000000002");
        checkout(cashier);
        payScreen(cashier).findViewById(R.id.back_tv).performClick();
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) == null, 5000));
        StartFlow.waitUntil(() -> false, 1500);
        checkout(cashier);
        assertEquals("8.5", ((TextView) payScreen(cashier).findViewById(R.id.after_amount_tv)).getText().toString());
        tapMethod(cashier, "Cash");
        Ticket ticket = payCash(cashier);
        assertEquals(0, new BigDecimal("8.5").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("8.5").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
        assertEquals(0, new BigDecimal("5.5").compareTo(lineAmounts(ticket).get("Apple")));
        assertEquals(0, new BigDecimal("3").compareTo(lineAmounts(ticket).get("Pear")));
    }

    @Test
    public void aLandiTerminalSaleIsSavedUnderTheCardAndThenRefundedOnTheTerminal() throws Exception {
        // a Landi till (the device's brand), the store's Landi card method paid on its terminal
        ShadowBuild.setBrand("LANDI");
        try {
            Activity cashier = homeWithAnApple();
            checkout(cashier);
            tapMethod(cashier, "Landi card");
            cashier.findViewById(R.id.print_ll).performClick();
            cashier.findViewById(R.id.checkout_key_ok).performClick();

            // the terminal charges the 5.50 due
            android.content.Intent terminal = StartFlow.awaitStarted();
            assertEquals(0, new BigDecimal("5.5").compareTo(((cn.valririo.www.hardware.payment_equipment.PayData) terminal.getSerializableExtra("payData")).getAmount()));
            Activity paid = OnlineCodePayTest.runOpened(cashier, terminal, () -> { });
            List<Ticket> tickets = savedTickets();
            Ticket ticket = tickets.get(0);
            assertEquals(-3219, (int) ticket.getSdkTicketpayments().get(0).getPayMethodCode());
            assertEquals(0, new BigDecimal("5.5").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
            String payUid = ((cn.valririo.www.hardware.payment_equipment.PayEquipmentResult) org.robolectric.Shadows.shadowOf(paid).getResultIntent()
                    .getSerializableExtra("payResultData")).getThirdPartyPayments().get(0).getPayUid();
            assertTrue(ticket.getRemark(), ticket.getRemark().contains(payUid));
            String receipt = AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
            assertTrue(receipt, receipt.contains(ticket.getSdkTicket().getSn()));
            assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());

            // the refund of that ticket (nothing in the build opens it: started as its launcher starts it) on the terminal
            app.payment.PayEquipmentLauncher.startRefund(cashier, ticket.getSdkTicket().getSn(), ticket.getSdkTicket().getUid(), new BigDecimal("5.5"), -3219);
            android.content.Intent refund = StartFlow.awaitStarted();
            Activity refunded = OnlineCodePayTest.runOpened(cashier, refund, () -> { });
            assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(refunded).getResultCode());
            assertEquals(payUid, ((cn.valririo.www.hardware.payment_equipment.PayEquipmentResult) org.robolectric.Shadows.shadowOf(refunded).getResultIntent()
                    .getSerializableExtra("payResultData")).getThirdPartyPayments().get(0).getPayUid());
            assertEquals(1, TicketStore.getInstance().queryTickets(null, null).size());
        } finally {
            ShadowBuild.reset();
        }
    }

    @Test
    public void aPaxTerminalSaleIsSavedUnderTheCardAndThenRefundedOnTheTerminal() throws Exception {
        // a Landi till (the device's brand) of the PosLink build (no setting or store data tells the
        // program that: PayEquipmentLauncher reads the build's app type), its PosLink settings at the PAX terminal
        devices.PaxTerminal pax = new devices.PaxTerminal();
        ShadowBuild.setBrand("LANDI");
        String build = AppConfig.appType;
        AppConfig.appType = "landiPosLink"; // the PosLink build (its flavour)
        try {
            app.kitchen.AppSettings.setPoslinkConnectionAddress("127.0.0.1");
            app.kitchen.AppSettings.setPoslinkConnectionPort(String.valueOf(pax.start()));
            Activity cashier = homeWithAnApple();
            checkout(cashier);
            tapMethod(cashier, "PAX card");
            cashier.findViewById(R.id.checkout_key_ok).performClick();
            OnlineCodePayTest.runOpened(cashier, StartFlow.awaitStarted(), () -> { });
            List<Ticket> tickets = savedTickets();
            Ticket ticket = tickets.get(0);
            assertEquals(-3300, (int) ticket.getSdkTicketpayments().get(0).getPayMethodCode());
            assertEquals(550, pax.sales.get(0).get("cents").getAsLong());
            assertTrue(ticket.getRemark(), ticket.getRemark().contains(pax.sales.get(0).get("uid").getAsString()));

            // the refund of that ticket (nothing in the build opens it: started as its launcher starts it) on the terminal
            app.payment.PayEquipmentLauncher.startRefund(cashier, ticket.getSdkTicket().getSn(), ticket.getSdkTicket().getUid(), new BigDecimal("5.5"), -3300);
            Activity refunded = OnlineCodePayTest.runOpened(cashier, StartFlow.awaitStarted(), () -> { });
            assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(refunded).getResultCode());
            // the launcher's refund (operation 16846) is the PosLink void of that sale
            assertTrue(pax.sales.get(0).has("voided"));
            // the stored terminal payment is marked done (status 1), still one ticket
            assertEquals(1, app.db.PaymentRepository.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()}).get(0).getStatus());
            assertEquals(1, TicketStore.getInstance().queryTickets(null, null).size());
        } finally {
            AppConfig.appType = build;
            ShadowBuild.reset();
            pax.stop();
        }
    }

    /**
     * A Hong Kong till (its locale's HK$; a sandbox of its own, as the currency is read once)
     * with the store's AllInHK card method (-3220, its drive pay config polled from the cloud by
     * the home) and the terminal IP setting at the AllInHK terminal: the Card row and OK charge the 5.50
     * due on the terminal, and one ticket is saved under the card with its receipt and the terminal's approval.
     */
    @Test
    @Config(qualifiers = "zh-rHK-w1024dp-h600dp-land", instrumentedPackages = "app.payment.allinhk")
    public void anAllInHkTerminalSaleIsSavedUnderItsCard() throws Exception {
        devices.AllInHkTerminal terminal = new devices.AllInHkTerminal();
        terminal.start();
        try {
            com.google.gson.JsonObject config = new com.google.gson.JsonObject();
            config.addProperty("customerPayCode", -3220);
            config.addProperty("clienttype", "LD_AxPOS_A8S#CARD");
            config.addProperty("payConfig", "{\"CURRENCY\":\"HKD\"}");
            cloud.area(cloud.DeviceArea.class).addConfig("demo", config);
            Activity cashier = homeWithAnApple();
            assertTrue(StartFlow.waitUntil(() -> drivepay.DrivePayConfigs.getConfig(-3220) != null, 15000));
            app.kitchen.AppSettings.setPosTerminalConnectionAddress("127.0.0.1");
            checkout(cashier);
            tapMethod(cashier, "AllInHK card");
            cashier.findViewById(R.id.print_ll).performClick();
            cashier.findViewById(R.id.checkout_key_ok).performClick();

            List<Ticket> tickets = savedTickets();
            Ticket ticket = tickets.get(0);
            assertEquals(-3220, (int) ticket.getSdkTicketpayments().get(0).getPayMethodCode());
            assertEquals(0, new BigDecimal("5.5").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
            // the terminal charged the 5.50 for this ticket
            assertEquals(1, terminal.sales.size());
            assertEquals("000000000550", terminal.sales.get(0).get("AMOUNT").getAsString());
            assertEquals(String.valueOf(ticket.getSdkTicket().getUid()), terminal.sales.get(0).get("TRANS_ORDER_NO").getAsString());
            // the terminal's approval is kept for the ticket
            cn.valririo.www.vo.UnionPayResult asked = new cn.valririo.www.vo.UnionPayResult();
            asked.setTicketUid(ticket.getSdkTicket().getUid());
            asked.setType("LD_AxPOS_A8S#CARD");
            List<cn.valririo.www.vo.UnionPayResult> kept = app.db.UnionPayDb.instance.query(asked);
            assertEquals(1, kept.size());
            assertEquals("00", cn.valririo.www.util.OptionUtil.getString(kept.get(0).getPayRes(), "REJCODE"));
            String receipt = AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
            assertTrue(receipt, receipt.contains(ticket.getSdkTicket().getSn()));
            assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
        } finally {
            terminal.stop();
        }
    }

    @Test
    public void aKPaySaleIsPaidOnTheKPayTerminalAndSavedUnderKPay() throws Exception {
        Activity cashier = homeWithAnApple();
        OnlineCodePayTest.online(cashier);
        checkout(cashier);
        tapMethod(cashier, "KPay");
        cashier.findViewById(R.id.print_ll).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();

        // the KPay page waits for the terminal, which calls back with its payment of this order
        android.content.Intent kpay = StartFlow.awaitStarted();
        cn.valririo.www.http.pay.kpay.bean.KPayRequest asked = (cn.valririo.www.http.pay.kpay.bean.KPayRequest) kpay.getSerializableExtra("KPayRequest");
        assertEquals(0, new BigDecimal("5.5").compareTo(asked.getAmount()));
        OnlineCodePayTest.runOpened(cashier, kpay, () -> {
            try {
                java.net.HttpURLConnection call = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                        + app.quanerio.callback.KPayHelper.INSTANCE.port() + app.quanerio.callback.KPayHelper.INSTANCE.payCallbackUri()).openConnection();
                call.setRequestMethod("POST");
                call.setDoOutput(true);
                call.setRequestProperty("Content-Type", "application/json");
                call.getOutputStream().write(("{\"transactionNo\":\"K7\",\"outTradeNO\":\"" + asked.getOrderNo() + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                assertEquals(200, call.getResponseCode());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        List<Ticket> tickets = savedTickets();
        assertEquals(-3500, (int) tickets.get(0).getSdkTicketpayments().get(0).getPayMethodCode());
        assertEquals(0, new BigDecimal("5.5").compareTo(tickets.get(0).getSdkTicketpayments().get(0).getAmount()));
        String receipt = AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
        assertTrue(receipt, receipt.contains(tickets.get(0).getSdkTicket().getSn()));
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }

    @Test
    public void aMembersStoredValueCardSwipedPaysTheSaleSavedUnderTheCard() throws Exception {
        payment.CardPayService.getInstance().issue("6200009", new BigDecimal("20"));
        Activity cashier = homeWithAnApple();
        // member 1002 on the sale, then the card row: the swipe page waits for his card
        CashierStart.scan(cashier, cloud.area(CustomerArea.class).issueDynamicCode(2L));
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.sdkCustomer != null, 5000));
        checkout(cashier);
        cashier.findViewById(R.id.print_ll).performClick();
        tapMethod(cashier, "Stored-value card");
        android.content.Intent swipe = StartFlow.awaitStarted();
        assertEquals(0, new BigDecimal("5.5").compareTo(((cn.valririo.www.mo.PayScanRequest) swipe.getSerializableExtra("PayScanRequest")).getAmount()));
        OnlineCodePayTest.runOpened(cashier, swipe, () -> payment.CardPayService.getInstance().present("6200009"));

        List<Ticket> tickets = savedTickets();
        Ticket ticket = tickets.get(0);
        assertEquals(19, (int) ticket.getSdkTicketpayments().get(0).getPayMethodCode());
        assertEquals(0, new BigDecimal("5.5").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
        assertTrue(ticket.getRemark(), ticket.getRemark().contains("6200009"));
        String receipt = AppGlobals.printFormatHelper.getDevices().get(0).getLastText();
        assertTrue(receipt, receipt.contains(ticket.getSdkTicket().getSn()));
        assertTrue(RamStatic.currentSale.sellingData.salingPlus.isEmpty());
    }

    /** The pay screen's discount editor, open over the pay screen. */
    static android.view.View discountEditor(Activity cashier) {
        return shown(cashier, cn.valririo.www.valririo_pos_android_new.activity.checkout.PopCheckoutDiscountInput.class);
    }

    @Test
    public void aWholeSaleDiscountLowersTheAmountDue() throws Exception {
        Activity cashier = homeWithAnApple();
        checkout(cashier);
        // the cashier (who holds the discount authority) types 20 % off for the whole sale (the English
        // screen shows the part taken off) and takes it with the keyboard's OK
        payScreen(cashier).findViewById(R.id.discount_switch_btn).performClick();
        StartFlow.idle();
        android.view.View editor = discountEditor(cashier);
        editor.findViewById(R.id.discount_ll).performClick();
        ((TextView) editor.findViewById(R.id.discount_tv)).setText("20");
        StartFlow.waitUntil(() -> false, 1500);
        StartFlow.shot(cashier, "c1-pay-discount-editor");
        editor.findViewById(R.id.ok_btn).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        StartFlow.shot(cashier, "c1-pay-discount");
        assertEquals("4.4", ((TextView) payScreen(cashier).findViewById(R.id.after_amount_tv)).getText().toString());

        // opened again, the editor starts from the sale's discount; its 确定 writes that start back: 80 % paid stays
        payScreen(cashier).findViewById(R.id.discount_tv).performClick();
        StartFlow.idle();
        android.view.View again = discountEditor(cashier);
        assertEquals("20", ((TextView) again.findViewById(R.id.discount_tv)).getText().toString());
        again.findViewById(R.id.confirm_button).performClick();
        StartFlow.waitUntil(() -> false, 2500);
        StartFlow.shot(cashier, "c1-pay-discount-confirmed");
        assertEquals("4.4", ((TextView) payScreen(cashier).findViewById(R.id.after_amount_tv)).getText().toString());
    }

    @Test
    public void aMembersCouponPickedOnThePayScreenLowersTheAmountDue() throws Exception {
        // member 1002 holds a coupon of the store's "2 off" (2.00 off the sale)
        cloud.area(CustomerArea.class).addCoupon(2L, 77L, "2 off", "CP0001", "2.00");
        Activity cashier = homeWithAnApple();
        CashierStart.scan(cashier, cloud.area(CustomerArea.class).issueDynamicCode(2L));
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.customerCoupons != null
                && !RamStatic.currentSale.sellingData.customerCoupons.isEmpty(), 5000));
        checkout(cashier);
        payScreen(cashier).findViewById(R.id.coupon_btn).performClick();
        StartFlow.idle();
        android.widget.ListView coupons = cashier.findViewById(R.id.coupon_select_lv);
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        StartFlow.shot(cashier, "c1-pay-coupon-pick");
        cashier.findViewById(R.id.coupon_select_ok_btn).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        StartFlow.shot(cashier, "c1-pay-coupon");
        // the member's unused coupon was warned of once (the pay screen refreshes four times)
        int warnings = 0;
        for (androidx.fragment.app.Fragment shown : ((androidx.fragment.app.FragmentActivity) cashier).getSupportFragmentManager().getFragments()) {
            if (shown instanceof cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
                    && "2 off".equals(shown.requireArguments().getString("message"))) {
                warnings++;
            }
        }
        assertEquals(1, warnings);
        assertEquals("3.5", ((TextView) payScreen(cashier).findViewById(R.id.after_amount_tv)).getText().toString());

        // the member's sale is paid in cash (member 1002 has no balance): one ticket of 3.50 under Cash
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        List<Ticket> tickets = savedTickets();
        assertEquals(1, tickets.get(0).getSdkTicketpayments().size());
        assertEquals(1, (int) tickets.get(0).getSdkTicketpayments().get(0).getPayMethodCode());
        assertEquals(0, new BigDecimal("3.5").compareTo(tickets.get(0).getSdkTicketpayments().get(0).getAmount()));
        assertEquals(2L, tickets.get(0).getSdkTicket().getSdkCustomer().getUid());
    }

    /** The member of this number looked up on the sale (its member area) and put on it, as a cashier does. */
    static void memberOnTheSale(Activity cashier, String number) throws Exception {
        cashier.findViewById(R.id.customer_rl).performClick();
        StartFlow.idle();
        pickMember(cashier, number);
    }

    /** On the member search: the number searched and its one member picked, who is then on the sale. */
    static void pickMember(Activity cashier, String number) throws Exception {
        ((android.widget.EditText) cashier.findViewById(R.id.customer_search_keyword_et)).setText(number);
        cashier.findViewById(R.id.customer_search_btn).performClick();
        android.widget.ListView found = cashier.findViewById(R.id.customer_search_lv);
        assertTrue(StartFlow.waitUntil(() -> found.getCount() == 1, 10000));
        found.performItemClick(null, 0, 0);
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.sdkCustomer != null, 5000));
        StartFlow.waitUntil(() -> false, 1500);
    }

    /** OK on the pay screen: the cash takes the amount due; the saved ticket. */
    static Ticket payCash(Activity cashier) throws Exception {
        int before = TicketStore.getInstance().queryTickets(null, null).size();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        assertTrue(StartFlow.waitUntil(() -> TicketStore.getInstance().queryTickets(null, null).size() > before, 10000));
        List<Ticket> tickets = TicketStore.getInstance().queryTickets(null, null);
        Ticket ticket = tickets.get(tickets.size() - 1);
        // the lines are stored just after the ticket
        assertTrue(StartFlow.waitUntil(() -> !lineAmounts(ticket).isEmpty(), 5000));
        return ticket;
    }

    /** The amounts of the ticket's lines, by product name. */
    static java.util.Map<String, BigDecimal> lineAmounts(Ticket ticket) {
        java.util.Map<String, BigDecimal> amounts = new java.util.HashMap<>();
        for (cn.valririo.www.vo.SdkTicketItem item : app.db.TicketItemTable.getInstance().queryItems("ticketUid=?",
                new String[]{String.valueOf(ticket.getSdkTicket().getUid())})) {
            amounts.put(item.getName(), item.getTotalAmount());
        }
        return amounts;
    }

    @Test
    public void aMembersDiscountLowersTheLinesThatJoinIt() throws Exception {
        // the pear (3.00) joins the member discount, the cabbage (2.50) does not; Lin Mei (1001) has 95 %
        StartFlow.home("1003");
        stockAnApple();
        Activity cashier = cashierHome();
        CashierStart.scan(cashier, "690000000002");
        CashierStart.scan(cashier, "690000000003");
        StartFlow.waitUntil(() -> false, 500);
        memberOnTheSale(cashier, "1001");
        // 3.00 x 95 % = 2.85, and 2.50: the sale's total and the pear's row
        TextView total = cashier.findViewById(R.id.amount_tv);
        assertTrue(StartFlow.waitUntil(() -> "5.35".contentEquals(total.getText()), 5000));
        StartFlow.shot(cashier, "b6-member-discount-sale");
        android.widget.ListView sale = cashier.findViewById(R.id.sale_ls);
        assertTrue(rowText(sale.getChildAt(0)), rowText(sale.getChildAt(0)).contains("2.85"));
        checkout(cashier);
        StartFlow.shot(cashier, "b6-member-discount-pay-screen");
        assertEquals("5.35", ((TextView) payScreen(cashier).findViewById(R.id.after_amount_tv)).getText().toString());
        // paid in cash (the Cash row, OK): the ticket of 5.35 carries the member, the pear's line 2.85
        tapMethod(cashier, "Cash");
        Ticket ticket = payCash(cashier);
        assertEquals(0, new BigDecimal("5.35").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("5.35").compareTo(ticket.getSdkTicketpayments().get(0).getAmount()));
        assertEquals(1L, ticket.getSdkTicket().getSdkCustomer().getUid());
        assertEquals(0, new BigDecimal("2.85").compareTo(lineAmounts(ticket).get("Pear")));
    }

    @Test
    public void aSalePaidFromTheMembersBalanceLowersItInTheCloud() throws Exception {
        // the pear (3.00) for Lin Mei (1001, 95 %, balance 50.00), paid from her balance: 2.85
        StartFlow.home("1003");
        stockAnApple();
        Activity cashier = cashierHome();
        CashierStart.scan(cashier, "690000000002");
        StartFlow.waitUntil(() -> false, 500);
        memberOnTheSale(cashier, "1001");
        checkout(cashier);
        tapMethod(cashier, "Balance");
        Ticket ticket = payCash(cashier);
        assertEquals(2, (int) ticket.getSdkTicketpayments().get(0).getPayMethodCode());
        // the till's uploader sends the receipt (a minute after its last round at most): 50.00 - 2.85
        assertTrue(StartFlow.waitUntil(() -> "47.15".equals(cloud.area(cloud.CustomerArea.class).findByNumber("1001").get("money").getAsString()), 130000));
    }

    /** The texts a sale row shows, one after another. */
    static String rowText(android.view.View row) {
        StringBuilder text = new StringBuilder();
        if (row instanceof TextView) {
            text.append(((TextView) row).getText()).append(' ');
        } else if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                text.append(rowText(((android.view.ViewGroup) row).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The pad the detail panel opened: these keys typed, then its OK. */
    /** The sale's first line tapped: the line's detail panel it opens. */
    static android.view.View lineDetailPanel(Activity cashier) throws InterruptedException {
        cn.valririo.www.util.ClickUtil.reset();
        android.widget.ListView sale = cashier.findViewById(R.id.sale_ls);
        sale.performItemClick(sale.getChildAt(0), 0, 0);
        StartFlow.waitUntil(() -> false, 800);
        return ((androidx.fragment.app.FragmentActivity) cashier).getSupportFragmentManager()
                .findFragmentByTag("ProductDetailFragment").requireView();
    }

    static void typeOnThePad(String keys) {
        android.view.View pad = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] digits = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        for (char c : keys.toCharArray()) {
            pad.findViewById(c == '.' ? R.id.num_dot : digits[c - '0']).performClick();
        }
        pad.findViewById(R.id.ok_btn).performClick();
        StartFlow.idle();
    }

    @Test
    public void aQuantityAndPriceTypedOnTheLinesDetailPanelAreCharged() throws Exception {
        // the store's manager 2001 may change prices
        StartFlow.home("1003");
        stockAnApple();
        Activity cashier = cashierHome();
        StartFlow.addCashier(30002, "2001", "2001", 1356752328991462543L);
        CashierStart.scan(cashier, "690000000002");
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1, 3000));
        StartFlow.waitUntil(() -> false, 500);
        android.view.View panel = lineDetailPanel(cashier);

        // the pad's first key replaces the quantity 1
        panel.findViewById(R.id.qty_et).performClick();
        typeOnThePad("3");
        assertEquals("3", ((TextView) panel.findViewById(R.id.qty_et)).getText().toString());
        panel.findViewById(R.id.price_ll).performClick();
        StartFlow.idle();
        MemberAddEditTest.authorize(cashier);
        typeOnThePad("2.5");
        StartFlow.shot(cashier, "e5-detail-panel-price");
        panel.findViewById(R.id.add_ll).performClick();
        StartFlow.waitUntil(() -> false, 1500);
        StartFlow.shot(cashier, "e5-line-price-on-sale");
        checkout(cashier);
        // 3 x 2.50
        assertEquals("7.5", ((TextView) payScreen(cashier).findViewById(R.id.after_amount_tv)).getText().toString());
        Ticket ticket = payCash(cashier);
        assertEquals(0, new BigDecimal("7.50").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("7.50").compareTo(lineAmounts(ticket).get("Pear")));
    }

    @Test
    public void aMarkedDownScaleLabelIsChargedItsAmount() throws Exception {
        // the scale's label of 0.450 kg of sorrel (12.00 a kg, 5.40) marked down to 4.95, its check digit as the scale adds it
        StartFlow.home("1003");
        stockAnApple();
        Activity cashier = cashierHome();
        String label = "28" + "20004" + "00495" + "00450";
        label += cn.valririo.www.util.ScaleWeightUtil.calcWeightCheckDigit(new StringBuilder(label));
        CashierStart.scan(cashier, label);
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 1, 3000));
        TextView total = cashier.findViewById(R.id.amount_tv);
        assertTrue(StartFlow.waitUntil(() -> "4.95".contentEquals(total.getText()), 5000));
        android.widget.ListView sale = cashier.findViewById(R.id.sale_ls);
        assertTrue(rowText(sale.getChildAt(0)), rowText(sale.getChildAt(0)).contains("4.95"));
        StartFlow.shot(cashier, "b3-marked-down-label-sale");
        checkout(cashier);
        assertEquals("4.95", ((TextView) payScreen(cashier).findViewById(R.id.after_amount_tv)).getText().toString());
        Ticket ticket = payCash(cashier);
        assertEquals(0, new BigDecimal("4.95").compareTo(ticket.getSdkTicket().getTotalAmount()));
        assertEquals(0, new BigDecimal("4.95").compareTo(lineAmounts(ticket).get("Sorrel")));
    }
}

