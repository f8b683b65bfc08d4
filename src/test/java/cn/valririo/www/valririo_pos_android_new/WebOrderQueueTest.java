package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import app.db.OrderDb;
import app.kitchen.Prefs;
import app.print.waimai.PrinterDevice;
import app.weborder.WebOrderScanner;
import cloud.TakeoutArea;
import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import printing.PrintFormatHelper;

/**
 * A web order placed in the cloud reaches the home's takeout poll and the web-order queue that the
 * home starts: it goes into the local orders, the home tells of it, prints the slip a low-income order
 * needs, and its web orders page lists it. A reservation due within the
 * reminding time is marked and queued by the home's appointment check, which shows its tip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class WebOrderQueueTest extends CashierCase {

    @After
    public void stop() {
        WebOrderScanner.getInstance().stop();
        Prefs.put("LowIncomeOrder", "0");
    }

    @Test
    public void aWebOrderFromTheCloudIsKeptToldOfPrintedAndListed() throws Exception {
        Prefs.put("LowIncomeOrder", "1");
        MainActivity cashier = (MainActivity) cashier();
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));
        cloud.area(TakeoutArea.class).placeOrder("demo", JsonUtil.fromJson("{\"orderNo\":\"E2002\",\"id\":5,\"state\":0,"
                + "\"daySeq\":\"27\",\"orderSource\":\"ELEME\",\"subOrderSource\":\"ELEME_WAIMAI\",\"elemeWaimai\":true,\"takeAwayInfo\":{\"lowIncomeOrder\":1}}", JsonObject.class));

        // the home's takeout poll asks the cloud every 30 s (a poll started by an earlier test keeps its pace)
        assertTrue(StartFlow.waitUntil(() -> OrderDb.getInstance().getOrderWithItems("E2002") != null, 35000));
        assertEquals(5, OrderDb.getInstance().getOrderWithItems("E2002").getId());
        StartFlow.waitUntil(() -> tipText() != null && receipt.getLastText().contains("27"), 3000);
        assertEquals(cashier.getString(R.string.ele_low_income_order_coming), shownTip(cashier, "i5-web-order-tip"));
        assertTrue(receipt.getLastText().contains("27"));

        CashierHomeTest.tapMenu(cashier, "Takeout orders");
        ListView orders = cashier.currentFragment.getView().findViewById(R.id.take_out_order_lv);
        assertTrue(((String) orders.getAdapter().getItem(0)).contains("E2002"));
        StartFlow.shot(cashier, "i5-web-order-listed");
    }

    @Test
    public void anAppointmentDueWithinTheHourShowsItsTip() throws Exception {
        // the demo store reminds of reservations an hour (60 minutes) ahead
        String soon = DateParser.formatMillis(DateParser.now() + 30 * 60_000L, "yyyy-MM-dd HH:mm:ss");
        Activity cashier = cashier();
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson("{\"orderNo\":\"R3003\",\"id\":9,\"state\":1,\"reservationTime\":\""
                + soon + "\"}", ProductOrderAndItems.class));

        assertTrue(StartFlow.waitUntil(() -> tipText() != null, 15000));
        assertEquals(cashier.getString(R.string.new_appointment_arrived), shownTip(cashier, "i6-appointment-tip"));
        assertTrue(OrderDb.getInstance().queryOrdersByRemindTime(60).isEmpty());
    }
}
