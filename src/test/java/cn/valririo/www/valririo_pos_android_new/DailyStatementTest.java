package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import androidx.fragment.app.FragmentActivity;

import app.db.DatabaseProvider;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cloud.DailySummaryArea;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.DailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import printing.PrintFormatHelper;

/**
 * The daily statement (H3), opened from the cashier home's menu: it
 * shows the cloud stand-in's takings of the day with the sales of each top-level category, closes
 * the day in the cloud and prints the statement on the receipt printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class DailyStatementTest {

    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
        // the categories of the stand-in's products, as the category sync would leave them
        category(100, 0, "Fresh");
        category(101, 100, "Fruit");
        category(102, 0, "Vegetables");
    }

    @After
    public void close() {
        StartFlow.closeScreens();
        cloud.stop();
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

    @Test
    public void theDaysFiguresAreShownClosedAndPrinted() throws Exception {
        Activity cashier = StartFlow.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), CashierStart.MAIN_ACTIVITY));
        StartFlow.waitUntil(() -> false, 1000);
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        // the home sets up its printers as it starts: the receipt printer is this one
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));
        // the home's menu 15: the day's statement
        ((MainActivity) cashier).handleMenuAction(15);
        Intent intent = StartFlow.awaitStarted();
        assertEquals(DailyStatementActivity.class.getName(), intent.getComponent().getClassName());
        Activity statement = StartFlow.start(intent);
        ListView list = statement.findViewById(R.id.list_view);
        assertTrue(StartFlow.waitUntil(() -> list.getAdapter() != null, 10000));
        assertEquals("26.5", row(list, 0));
        assertEquals("2", row(list, 1));
        assertEquals(statement.getString(R.string.categor_cnt, 2), row(list, 8));
        StartFlow.shot(statement, "p6-h3-daily-statement");

        statement.findViewById(R.id.commit_btn).performClick();
        assertTrue(StartFlow.waitUntil(() -> cloud.area(DailySummaryArea.class).closedDays().size() == 1, 10000));
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes() != null && receipt.getLastText().contains("Fresh"), 10000));
        String slip = receipt.getLastText();
        assertTrue(slip, slip.contains("Fresh") && slip.contains("23.5") && slip.contains("Vegetables") && slip.contains("26.5"));
        assertTrue(slip, slip.contains("c1001") || slip.contains("Alice Wang"));
        StartFlow.shot(statement, "p6-h3-daily-statement-closed");

        StartFlow.confirmDialog((FragmentActivity) statement);
        assertTrue(statement.isFinishing());
        assertEquals(1, shadowOf(statement).getResultCode());
    }
}
