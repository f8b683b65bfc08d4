package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.fragment.app.FragmentActivity;

import app.db.DatabaseProvider;
import app.db.TableHandover;
import app.kitchen.AppSettings;
import app.print.waimai.PrinterDevice;
import cloud.AuthArea;
import cloud.DailySummaryArea;
import cloud.TicketArea;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.DailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import app.config.AppGlobals;

/**
 * The daily statement, opened from the cashier home's menu: it
 * shows the cloud stand-in's takings of the day with the sales of each top-level category, closes
 * the day in the cloud and prints the statement on the receipt printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class DailyStatementTest extends CashierCase {

    private PrinterDevice receipt;

    @Before
    public void signIn() throws Exception {
        StartFlow.home("1003");
        PayScreenTest.stockAnApple(); // the demo products, the apple at 5.50, and the store's cash method
        // the categories of the stand-in's products, as the category sync would leave them
        category(100, 0, "Fresh");
        category(101, 100, "Fruit");
        category(102, 0, "Vegetables");
    }

    private static void category(long uid, long parentUid, String name) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("parentUid", parentUid);
        values.put("name", name);
        values.put("enable", 1);
        DatabaseProvider.getDatabase().insert("category", null, values);
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.info_tv)).getText().toString();
    }

    private Activity cashier;
    private Intent opened;

    /** The bar's menu 15 opens the statement of the period since the last day closed, after the home sold these sales' products. */
    private Activity openFromTheHome(String[]... sales) throws Exception {
        cashier = cashierHome();
        // the receipt printer the home set up as it started
        receipt = AppGlobals.printFormatHelper.getDevices().get(0);
        for (String[] sale : sales) {
            CashierHomeTest.sell(cashier, sale);
        }
        TicketArea tickets = cloud.area(TicketArea.class);
        long store = cloud.area(AuthArea.class).account("demo").userId;
        // the home uploads the till's receipts once a minute, a minute after its last upload ended
        assertTrue(StartFlow.waitUntil(() -> tickets.tickets(store).size() == sales.length, 130000));
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        CashierHomeTest.tapMenu((FragmentActivity) cashier, "Shift report");
        opened = StartFlow.awaitStarted();
        assertEquals(DailyStatementActivity.class.getName(), opened.getComponent().getClassName());
        Activity statement = StartFlow.start(opened);
        ListView list = statement.findViewById(R.id.list_view);
        assertTrue(StartFlow.waitUntil(() -> list.getAdapter() != null, 10000));
        return statement;
    }

    @Test
    public void theDaysFiguresAreShownClosedAndPrinted() throws Exception {
        // the till sells a pear, two cabbages and an apple (13.50) in cash
        Activity statement = openFromTheHome(new String[]{"690000000002", "690000000003", "690000000003", "690000000001"});
        ListView list = statement.findViewById(R.id.list_view);
        // the cloud's two receipts before (26.50: 23.50 cash, 3.00 card) and the till's one
        assertEquals("40", row(list, 0));
        assertEquals("3", row(list, 1));
        assertEquals(statement.getString(R.string.categor_cnt, 2), row(list, 8));
        StartFlow.shot(statement, "p6-h3-daily-statement");

        statement.findViewById(R.id.commit_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> cloud.area(DailySummaryArea.class).closedDays().size() == 1, 10000));
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes() != null && receipt.getLastText().contains("Fresh"), 10000));
        String slip = receipt.getLastText();
        assertTrue(slip, slip.contains("Fresh") && slip.contains("23.5") && slip.contains("Vegetables") && slip.contains("40"));
        assertTrue(slip, slip.contains("c1003") || slip.contains("Carol Zhang"));
        StartFlow.shot(statement, "p6-h3-daily-statement-closed");

        StartFlow.confirmDialog((FragmentActivity) statement);
        assertTrue(statement.isFinishing());
        assertEquals(1, shadowOf(statement).getResultCode());
        // "Hand over": back on the home the cashier hands over (he confirms it) and signs out
        shadowOf(cashier).receiveResult(opened, shadowOf(statement).getResultCode(), null);
        StartFlow.idle();
        StartFlow.confirmDialog((FragmentActivity) cashier);
        assertTrue(StartFlow.waitUntil(() -> cashier.isFinishing(), 10000));
        assertEquals(1, TableHandover.getInstance().queryHandovers("cashierUid=?", new String[]{"20003"}).size());
        Intent login = StartFlow.awaitStarted();
        assertEquals(CashierLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void thePeriodAskedForIsCheckedAndOnlyItsReceiptsCount() throws Exception {
        Activity statement = openFromTheHome();
        ListView list = statement.findViewById(R.id.list_view);
        TextView start = statement.findViewById(R.id.start_datetime_tv);
        TextView end = statement.findViewById(R.id.end_datetime_tv);
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        long now = System.currentTimeMillis();
        String[][] refused = {
                {minutes.format(new Date(now - 3_600_000L)), minutes.format(new Date(now + 3_600_000L))},
                {minutes.format(new Date(now - 3_600_000L)), minutes.format(new Date(now - 7_200_000L))},
                {minutes.format(new Date(now - 5 * 86_400_000L)), minutes.format(new Date(now))}};
        int[] reasons = {R.string.summaries_commit_time_error_1, R.string.summaries_commit_time_error_3, R.string.summaries_commit_time_error_4};
        for (int i = 0; i < refused.length; i++) {
            start.setText(refused[i][0]);
            end.setText(refused[i][1]);
            statement.findViewById(R.id.search_btn).performClick();
            StartFlow.idle(); // the button takes clicks again
            assertEquals(statement.getString(reasons[i]), ShadowToast.getTextOfLatestToast());
        }
        // the last two and a half hours hold the card receipt only (the cash ones are 3 hours old)
        start.setText(minutes.format(new Date(now - 150 * 60_000L)));
        end.setText(minutes.format(new Date(now)));
        statement.findViewById(R.id.search_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> "3".equals(row(list, 0)), 10000));
        assertEquals("1", row(list, 1));
    }
}
