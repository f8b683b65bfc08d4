package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.db.UnionPayDb;
import app.kitchen.AppSettings;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.OptionUtil;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.UnionPayResult;
import devices.AllInHkTerminal;
import drivepay.DrivePayConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;

/**
 * C7: a card sale on the AllInHK terminal that the terminal IP setting points at (a Hong Kong
 * till, the store's AllInHK card method with its drive pay config polled from the cloud) is
 * approved for the amount due, and the terminal's answer is kept for the ticket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rHK-w1024dp-h600dp-land", instrumentedPackages = "app.payment.allinhk")
public class AllInHkPayTest extends CashierCase {

    @Test
    public void aCardSaleIsApprovedForTheAmountDueAndKeptForTheTicket() throws Exception {
        AllInHkTerminal terminal = new AllInHkTerminal();
        terminal.start();
        try {
            com.google.gson.JsonObject config = new com.google.gson.JsonObject();
            config.addProperty("customerPayCode", -3220);
            config.addProperty("clienttype", "LD_AxPOS_A8S#CARD");
            config.addProperty("payConfig", "{\"CURRENCY\":\"HKD\"}");
            cloud.area(cloud.DeviceArea.class).addConfig("demo", config);
            // two pears (3.00 each) on the sale
            Activity cashier = cashier();
            CashierStart.scan(cashier, "690000000002");
            StartFlow.waitUntil(() -> false, 500);
            CashierStart.scan(cashier, "690000000002");
            StartFlow.waitUntil(() -> false, 500);
            assertTrue(StartFlow.waitUntil(() -> DrivePayConfigs.getConfig(-3220) != null, 15000));
            AppSettings.setPosTerminalConnectionAddress("127.0.0.1");
            PayScreenTest.checkout(cashier);
            PayScreenTest.tapMethod(cashier, "AllInHK card");
            cashier.findViewById(R.id.checkout_key_ok).performClick();

            List<Ticket> tickets = PayScreenTest.savedTickets();
            long ticketUid = tickets.get(0).getSdkTicket().getUid();
            assertEquals(-3220, (int) tickets.get(0).getSdkTicketpayments().get(0).getPayMethodCode());
            assertEquals(1, terminal.sales.size());
            assertEquals("000000000600", terminal.sales.get(0).get("AMOUNT").getAsString());
            assertEquals(String.valueOf(ticketUid), terminal.sales.get(0).get("TRANS_ORDER_NO").getAsString());

            UnionPayResult asked = new UnionPayResult();
            asked.setTicketUid(ticketUid);
            asked.setType("LD_AxPOS_A8S#CARD");
            List<UnionPayResult> kept = UnionPayDb.instance.query(asked);
            assertEquals(1, kept.size());
            assertEquals("00", OptionUtil.getString(kept.get(0).getPayRes(), "REJCODE"));
        } finally {
            terminal.stop();
        }
    }
}
