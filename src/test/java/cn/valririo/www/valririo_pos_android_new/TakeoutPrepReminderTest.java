package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.RamStatic;
import app.db.OrderDb;
import app.print.waimai.MealPrepReminderReceipt;
import app.print.waimai.PrinterDevice;
import cloud.CloudServer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import db.AdditionalInfoDb;
import printing.PrintFormatHelper;
import service.PrintQueue;

/**
 * I4: a local takeout order whose cooking should start now raises one preparation reminder from
 * the background services, and its reminder slip prints (as the cashier home does on the event);
 * one due in an hour waits.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeoutPrepReminderTest {

    private final List<TakeoutNotifyRemindEvent> reminders = new ArrayList<>();

    @Subscribe
    public void onRemind(TakeoutNotifyRemindEvent event) {
        reminders.add(event);
        PrintQueue.instance.addJob(new MealPrepReminderReceipt(event.getProductOrderAndItems(), event.getInfo()));
    }

    private CloudServer cloud;

    @After
    public void stop() {
        ManagerApp.stopBackgroundServices();
        StartFlow.closeScreens();
        cloud.stop();
        RamStatic.takeoutNoticeEnabled = false;
        BusProvider.getInstance().unregister(this);
    }

    @Test
    public void aDueTakeoutOrderRemindsOnceAndPrintsItsSlip() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson(
                "{\"orderNo\":\"W1001\",\"daySeq\":\"12\",\"orderSource\":\"ZIYING\",\"state\":1}", ProductOrderAndItems.class));
        String due = DateParser.formatMillis(DateParser.now() - 60_000L, "yyyy-MM-dd HH:mm:ss");
        String notice = "{\"remindStartCookingTime\":\"" + due + "\",\"startCookingTime\":\"" + due + "\",\"knightArriveTime\":\"12:30\"}";
        AdditionalInfoDb.instance.update(JsonUtil.fromJson("{\"orderNo\":\"W1001\",\"isPreparationNotice\":0,\"preparationNoticeData\":"
                + JsonUtil.toJson(notice) + "}", SdkSocketOrderAdditionalInfo.class));
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson("{\"orderNo\":\"W1002\",\"state\":1}", ProductOrderAndItems.class));
        String later = DateParser.formatMillis(DateParser.now() + 3_600_000L, "yyyy-MM-dd HH:mm:ss");
        AdditionalInfoDb.instance.update(JsonUtil.fromJson("{\"orderNo\":\"W1002\",\"isPreparationNotice\":0,\"preparationNoticeData\":"
                + JsonUtil.toJson("{\"remindStartCookingTime\":\"" + later + "\"}") + "}", SdkSocketOrderAdditionalInfo.class));
        BusProvider.getInstance().register(this);
        RamStatic.takeoutNoticeEnabled = true;

        ((ManagerApp) RuntimeEnvironment.getApplication()).startBackgroundServices();

        assertTrue(StartFlow.waitUntil(() -> !reminders.isEmpty(), 10000));
        StartFlow.waitUntil(() -> false, 300);
        assertEquals(1, reminders.size());
        assertEquals("173", reminders.get(0).getType());
        assertEquals(1, AdditionalInfoDb.instance.getByOrderNo("W1001").getIsPreparationNotice());
        assertEquals(0, AdditionalInfoDb.instance.getByOrderNo("W1002").getIsPreparationNotice());
        assertTrue(receipt.getLastText().contains("W1001"));
        assertTrue(receipt.getLastText().contains("12:30"));
    }
}
