/*
 * Four Robolectric tests open the handover from the cashier home menu. Each signs in through
 * cashierHome(jobNumber), which also stocks the apple, drains the screens the sign-in opened and
 * keeps the first print device in receipt. The main test sells three items for 14.00 paid with 20
 * in cash on an internet-capable network, confirms the handover, then checks the uploaded ticket,
 * the stored handover row, the login screen replacing the home and the printed file. The other
 * tests cover a shift with no sales, a cashier whose auth value opens a separate handover page,
 * and a blind handover that records the counted cash.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import app.config.RamStatic;
import app.db.DatabaseProvider;
import app.db.TableHandover;
import app.handover.CashierLogoutHelper;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cloud.AuthArea;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cloud.TicketArea;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import app.config.AppGlobals;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The handover from the cashier home's menu: without a handover template the shift slip
 * prints and the handover is recorded, the home hears of it under its tag, prints the shift's
 * summary, ends the session and opens the cashier login in its place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class HandoverTest extends CashierCase {

    /**
     * Set by cashierHome(jobNumber), so every test must sign in through it before reading printed
     * text.
     */
    private PrinterDevice receipt;

    @Test
    public void theHomesHandoverPrintsTheShiftSlipAndReturnsToTheLogin() throws Exception {
        Activity cashier = cashierHome("1003");
        assertFalse(CashierLogoutHelper.hasHandoverTemplate());
        // the shift sells two apples (5.50) and a pear (3.00), 14.00 paid with 20 in cash, online
        ConnectivityManager network = cashier.getSystemService(ConnectivityManager.class);
        // The active network is given the internet capability, so the till sees itself as online
        // when it sends the sale.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        PayScreenTest.scanAnApple(cashier);
        PayScreenTest.scanAnApple(cashier);
        CashierStart.scan(cashier, "690000000002");
        // Waits up to 3000 ms for the sale to hold three lines: apple, apple, pear.
        assertTrue(StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.salingPlus.size() == 3, 3000));
        // A condition that is never true always times out, so this serves as a plain 500 ms pause
        // that lets pending work run.
        StartFlow.waitUntil(() -> false, 500);
        PayScreenTest.checkout(cashier);
        PayScreenTest.tapMethod(cashier, "Cash");
        // Keys 2 then 0 tender 20 against 14.00 due, which gives the 6 change asserted on the
        // uploaded ticket.
        cashier.findViewById(R.id.checkout_key_2).performClick();
        cashier.findViewById(R.id.checkout_key_0).performClick();
        cashier.findViewById(R.id.checkout_key_ok).performClick();
        // The pay screen is done once its after_amount_tv can no longer be found; the 1500 ms
        // pause after it lets the save finish.
        assertTrue(StartFlow.waitUntil(() -> cashier.findViewById(R.id.after_amount_tv) == null, 10000));
        StartFlow.waitUntil(() -> false, 1500);

        StartFlow.shot(cashier, "b10-handover-home");
        CashierHomeTest.tapMenu((FragmentActivity) cashier, "Handover");
        StartFlow.idle();
        // Accepting the dialog starts the handover; the print is then polled until the last text
        // carries the cashier's name.
        StartFlow.confirmDialog((FragmentActivity) cashier);
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastText().contains("Carol Zhang"), 10000));
        // Before the handover the till sent the sale to the cloud, with its lines
        List<JsonObject> sent = cloud.area(TicketArea.class).tickets(cloud.area(AuthArea.class).account("demo").userId);
        assertEquals(1, sent.size());
        JsonObject sdkTicket = sent.get(0).getAsJsonObject("sdkTicket");
        assertEquals(0, new BigDecimal("14").compareTo(sdkTicket.get("totalAmount").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("6").compareTo(sent.get(0).get("changeMoney").getAsBigDecimal()));
        StringBuilder lines = new StringBuilder();
        for (JsonElement item : sdkTicket.getAsJsonArray("sdkTicketItems")) {
            JsonObject line = item.getAsJsonObject();
            // Each line is rendered as name, quantity with trailing zeros stripped and total at
            // scale 2, so quantity 1.000 and total 5.5 become "Apple 1 5.50;".
            lines.append(line.get("name").getAsString()).append(' ').append(line.get("quantity").getAsBigDecimal().stripTrailingZeros().toPlainString())
                    .append(' ').append(line.get("totalAmount").getAsBigDecimal().setScale(2)).append(';');
        }
        assertEquals("Apple 1 5.50;Apple 1 5.50;Pear 1 3.00;", lines.toString());
        // Exactly one handover row is stored for cashier uid 20003.
        assertEquals(1, TableHandover.getInstance().queryHandovers("cashierUid=?", new String[]{"20003"}).size());

        // Advances the main looper by 600 ms so the delayed start of the login screen runs before
        // it is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent login = StartFlow.awaitStarted();
        assertEquals(CashierLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(cashier.isFinishing());
        // the shift slip with the shift's takings, then the sign-out's summary of the shift
        String printed = new String(Files.readAllBytes(receipt.getFile().toPath()), Charset.forName("GBK"));
        // (?s) lets .* cross newlines. The text needs a total-amount line of 14, a Cash line of 14
        // and an order-count line of 1, each label followed by one or more spaces.
        assertTrue(printed, printed.matches("(?s).*\n总金额 +14\n.*\nCash +14\n.*\n总单数 +1\n.*"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of times the name occurs: 2, once per printout.
        assertEquals(printed, 2, printed.split("Carol Zhang", -1).length - 1);
        // An empty login datetime shows the session was ended.
        assertEquals("", RamStatic.cashierData.getLoginDatetime());
        StartFlow.shot(StartFlow.start(login), "b10-handover-login");
    }

    @Test
    public void aShiftWithoutSalesIsToldSoBeforeItsHandover() throws Exception {
        Activity cashier = cashierHome("1003");
        CashierHomeTest.tapMenu((FragmentActivity) cashier, "Handover");
        StartFlow.idle();
        // The warning is found by type among the fragment manager's fragments; get() throws if
        // none is showing.
        WarningDialogFragment warning = (WarningDialogFragment) ((FragmentActivity) cashier).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        StartFlow.shot(cashier, warning.getDialog(), "b10-handover-no-sales");
        assertEquals("No sales in this shift; hand over anyway?",
                ((TextView) warning.getDialog().findViewById(R.id.warning_message_tv)).getText().toString());
        StartFlow.confirmDialog((FragmentActivity) cashier);
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastText().contains("Carol Zhang"), 10000));
        String printed = new String(Files.readAllBytes(receipt.getFile().toPath()), Charset.forName("GBK"));
        // With no sales, the printed order count is 0.
        assertTrue(printed, printed.matches("(?s).*\n总单数 +0\n.*"));
    }

    @Test
    public void aCashierWithTheHandoverRightClosesHisShiftOnItsPageAndReturnsToTheLogin() throws Exception {
        AuthArea staff = cloud.area(AuthArea.class);
        // Adds cashier uid 20009 with job number 1009 and a different auth value. For this cashier
        // the menu starts a separate handover page, awaited below, instead of a confirm dialog.
        staff.addCashier(staff.account("demo"), 20009L, "1009", "Eve Xu", "1009", 1, 1369619075620681065L);
        Activity cashier = cashierHome("1009");

        CashierHomeTest.tapMenu((FragmentActivity) cashier, "Handover");
        Intent page = StartFlow.awaitStarted();
        Activity handover = StartFlow.start(page);
        StartFlow.shot(handover, "b10-handover-page");
        // The page's action button records the handover, prints and starts the login screen.
        handover.findViewById(R.id.list_action_btn).performClick();
        assertEquals(1, TableHandover.getInstance().queryHandovers("cashierUid=?", new String[]{"20009"}).size());
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastText().contains("Eve Xu"), 10000));
        assertEquals(CashierLoginActivity.class.getName(), StartFlow.awaitStarted().getComponent().getClassName());
        // Delivering RESULT_OK for the page's Intent back to the home is what makes the home
        // finish.
        shadowOf(cashier).receiveResult(page, Activity.RESULT_OK, null);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void aBlindHandoverRecordsAndPrintsTheCashTheCashierCounted() throws Exception {
        AuthArea staff = cloud.area(AuthArea.class);
        // a cashier who hands over blind (auth 1382324675028873891), at a till on 58 mm paper (the
        // store's handover template)
        staff.addCashier(staff.account("demo"), 20011L, "1011", "Ian Wu", "1011", 1, 1382324675028873891L);
        Activity cashier = cashierHome("1011");
        // The 58 mm template is set after sign-in but before the menu tap, so the handover uses
        // it.
        AppSettings.setTicketTempInfo("58mm");
        CashierHomeTest.tapMenu((FragmentActivity) cashier, "Handover");
        StartFlow.idle();
        BlindHandoverDialogFragment blind = (BlindHandoverDialogFragment) ((FragmentActivity) cashier).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof BlindHandoverDialogFragment).findFirst().get();
        ((EditText) blind.getDialog().findViewById(R.id.blind_handover_amount_et)).setText("12.50");
        blind.getDialog().findViewById(R.id.blind_handover_ok_btn).performClick();
        // the handover recorded with the cash he counted
        try (Cursor row = DatabaseProvider.getDatabase().rawQuery("SELECT realAmount, isBlindHandover FROM handover WHERE cashierUid=?", new String[]{"20011"})) {
            assertTrue(row.moveToFirst());
            assertEquals(0, new BigDecimal("12.50").compareTo(new BigDecimal(row.getString(0))));
            assertEquals(1, row.getInt(1));
        }
        // and printed on the handover receipt
        String printed = new String(Files.readAllBytes(receipt.getFile().toPath()), Charset.forName("GBK"));
        // The counted 12.50 is printed without its trailing zero, as 12.5.
        assertTrue(printed, printed.contains("实收现金12.5"));
    }

    /** The cashier home of this cashier signed in, the demo store's data stored (the apple at 5.50). */
    private Activity cashierHome(String jobNumber) throws Exception {
        StartFlow.home(jobNumber);
        PayScreenTest.stockAnApple();
        Activity cashier = cashierHome();
        // The loop body is empty: nextStarted() is called until it returns null, so later
        // awaitStarted() calls see only Intents caused by the handover.
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        // the receipt printer the home set up as it started
        receipt = AppGlobals.printFormatHelper.getDevices().get(0);
        return cashier;
    }
}
