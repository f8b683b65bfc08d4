/*
 * Seeds two local takeout orders with preparation-notice data, one whose cooking start is a minute
 * past and one an hour ahead, then waits for the cashier home's background work to print the due
 * one's slip. The assertions check the slip's contents and its print-time format, the tip shown on
 * the home, and each order's notice flag afterwards: 1 for the due order, still 0 for the later
 * one.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import app.db.OrderDb;
import app.print.waimai.PrinterDevice;
import cn.valririo.www.util.DateParser;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import db.AdditionalInfoDb;
import printing.PrintFormatHelper;

/**
 * The cashier home starts the background services; a local takeout order whose cooking should
 * start now raises its preparation reminder (once: it is marked sent), which the home shows as a tip and prints as a slip
 * (with its print time as a date and time);
 * one due in an hour waits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class TakeoutPrepReminderTest extends CashierCase {

    @Test
    public void aDueTakeoutOrderShowsItsReminderAndPrintsItsSlip() throws Exception {
        Activity cashier = cashier();
        // The 32-column printer is made the helper's only device before any order is stored, so
        // the slip for W1001 ends up in this device's last text.
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson(
                "{\"orderNo\":\"W1001\",\"daySeq\":\"12\",\"orderSource\":\"ZIYING\",\"state\":1}", ProductOrderAndItems.class));
        // Sixty seconds before now, in the pattern the notice data uses, so the remind time has
        // already passed when the background check reads it; the start-cooking time is the same
        // moment.
        String due = DateParser.formatMillis(DateParser.now() - 60_000L, "yyyy-MM-dd HH:mm:ss");
        // The notice is itself JSON text; JsonUtil.toJson below quotes and escapes it, so it is
        // stored as a string field rather than a nested object.
        String notice = "{\"remindStartCookingTime\":\"" + due + "\",\"startCookingTime\":\"" + due + "\",\"knightArriveTime\":\"12:30\",\"deliverTime\":\"12:45\"}";
        // An isPreparationNotice of 0 marks the reminder as not yet sent; the test expects it to
        // become 1 once the slip prints.
        AdditionalInfoDb.instance.update(JsonUtil.fromJson("{\"orderNo\":\"W1001\",\"isPreparationNotice\":0,\"preparationNoticeData\":"
                + JsonUtil.toJson(notice) + "}", SdkSocketOrderAdditionalInfo.class));
        OrderDb.getInstance().updateOrder(JsonUtil.fromJson("{\"orderNo\":\"W1002\",\"state\":1}", ProductOrderAndItems.class));
        // 3,600,000 ms is one hour ahead, so W1002's reminder is not due and it must be neither
        // printed nor marked.
        String later = DateParser.formatMillis(DateParser.now() + 3_600_000L, "yyyy-MM-dd HH:mm:ss");
        AdditionalInfoDb.instance.update(JsonUtil.fromJson("{\"orderNo\":\"W1002\",\"isPreparationNotice\":0,\"preparationNoticeData\":"
                + JsonUtil.toJson("{\"remindStartCookingTime\":\"" + later + "\"}") + "}", SdkSocketOrderAdditionalInfo.class));

        // Polls for up to 10000 ms, since the reminder is raised by the home's background work and
        // not by any call the test makes.
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastText().contains("W1001"), 10000));
        assertTrue(receipt.getLastText().contains("W1001"));
        assertTrue(receipt.getLastText().contains("12:30"));
        // the slip's print time as a date and time of today
        String today = DateParser.formatMillis(DateParser.now(), "yyyy-MM-dd");
        // (?s) lets .* cross line breaks, so the label line with today's date and an hh:mm:ss
        // time, ending in a newline, may sit anywhere in the slip; the slip text is passed as the
        // failure message.
        assertTrue(receipt.getLastText(), receipt.getLastText().matches("(?s).*打印时间：" + today + " \\d\\d:\\d\\d:\\d\\d\n.*"));
        // The tip carries the deliverTime 12:45, while the slip was checked for the
        // knightArriveTime 12:30.
        assertTrue(shownTip(cashier, "i4-takeout-prep-reminder").contains("12:45"));
        assertEquals(1, AdditionalInfoDb.instance.getByOrderNo("W1001").getIsPreparationNotice());
        assertEquals(0, AdditionalInfoDb.instance.getByOrderNo("W1002").getIsPreparationNotice());
    }
}
