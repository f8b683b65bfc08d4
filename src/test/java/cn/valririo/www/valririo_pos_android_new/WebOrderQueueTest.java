package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.db.OrderDb;
import app.kitchen.Prefs;
import app.weborder.WebOrderScanner;
import cloud.TakeoutArea;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * I5: a web order placed in the cloud comes in by the cashier home's takeout poll, goes through the
 * web-order queue into the local orders, and the home tells of it. I6: a reservation due within the
 * reminding time is marked and queued by the home's appointment check, which shows its tip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class WebOrderQueueTest extends CashierCase {

    @After
    public void stop() {
        WebOrderScanner.getInstance().stop();
        AppConfig.appointmentRemindingTime = 0;
    }

    @Test
    public void aWebOrderFromTheCloudIsQueuedKeptAndToldOf() throws Exception {
        Prefs.put("autoSetting", "1");
        cloud.area(TakeoutArea.class).placeOrder("demo", JsonUtil.fromJson("{\"orderNo\":\"E2002\",\"id\":5,\"state\":0}", JsonObject.class));

        Activity cashier = cashier();

        assertTrue(StartFlow.waitUntil(() -> OrderDb.getInstance().getOrderWithItems("E2002") != null, 35000));
        assertEquals(5, OrderDb.getInstance().getOrderWithItems("E2002").getId());
        StartFlow.waitUntil(() -> tipText() != null, 3000);
        assertEquals(cashier.getString(R.string.new_web_order_coming), shownTip(cashier, "i5-web-order-tip"));
    }

    @Test
    public void anAppointmentDueWithinTheHourShowsItsTip() throws Exception {
        AppConfig.appointmentRemindingTime = 60;
        String soon = DateParser.formatMillis(DateParser.now() + 30 * 60_000L, "yyyy-MM-dd HH:mm:ss");
        Activity cashier = cashier();
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson("{\"orderNo\":\"R3003\",\"id\":9,\"state\":1,\"reservationTime\":\""
                + soon + "\"}", ProductOrderAndItems.class));

        assertTrue(StartFlow.waitUntil(() -> tipText() != null, 15000));
        assertEquals(cashier.getString(R.string.new_appointment_arrived), shownTip(cashier, "i6-appointment-tip"));
        assertTrue(OrderDb.getInstance().queryOrdersByRemindTime(60).isEmpty());
    }
}
