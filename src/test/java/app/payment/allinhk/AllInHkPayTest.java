package app.payment.allinhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.RamStatic;
import app.db.UnionPayDb;
import app.http.ErrorCallback;
import app.kitchen.AppSettings;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.OptionUtil;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.UnionPayResult;
import db.DrivePayConfigDb;
import devices.AllInHkTerminal;
import drivepay.DrivePayConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * C7: a card sale on the AllInHK terminal that the terminal IP setting points at is approved for
 * the amount asked, and the terminal's answer is kept for the ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class AllInHkPayTest {
    private final AllInHkTerminal terminal = new AllInHkTerminal();

    @Before
    public void setUp() throws Exception {
        terminal.start();
        AppSettings.setPosTerminalConnectionAddress("127.0.0.1");
        SdkUser user = new SdkUser();
        user.setUserId(7);
        RamStatic.sdkUser = user;
        DrivePayConfigDb.instance.insertAll(Collections.singletonList(JsonUtil.fromJson(
                "{\"customerPayCode\":-3219,\"clienttype\":\"LD_AxPOS_A8S#CARD\",\"payConfig\":\"{\\\"CURRENCY\\\":\\\"HKD\\\"}\"}",
                ThirdPartyDrivePayConfig.class)));
    }

    @After
    public void tearDown() {
        terminal.stop();
        RamStatic.sdkUser = null;
    }

    private static String await(String[] outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome[0];
    }

    @Test
    public void aCardSaleIsApprovedForTheAmountAskedAndKeptForTheTicket() throws Exception {
        ThirdPartyDrivePayConfig config = DrivePayConfigs.getConfig(-3219);
        assertNotNull(config);
        String[] outcome = new String[1];
        AllInHkPayHelper.startPayment(new BigDecimal("12.50"), 5001L, config, new ErrorCallback() {
            @Override
            public void success() {
                outcome[0] = "paid";
            }

            @Override
            public void error(String errorText) {
                outcome[0] = "error " + errorText;
            }
        });
        assertEquals("paid", await(outcome));

        assertEquals(1, terminal.sales.size());
        assertEquals("000000001250", terminal.sales.get(0).get("AMOUNT").getAsString());
        assertEquals("5001", terminal.sales.get(0).get("TRANS_ORDER_NO").getAsString());

        UnionPayResult asked = new UnionPayResult();
        asked.setTicketUid(5001L);
        asked.setType("LD_AxPOS_A8S#CARD");
        List<UnionPayResult> kept = UnionPayDb.instance.query(asked);
        assertEquals(1, kept.size());
        assertEquals("00", OptionUtil.getString(kept.get(0).getPayRes(), "REJCODE"));
    }
}
