/*
 * The first test grants service type 1800 to store demo in the cloud's VipArea, for a window
 * running from three days ago to 45 days ahead. It starts the cashier home, waits until the
 * service is active locally and a terminal binding exists, then checks the stored dates, the
 * binding's expiry and device id, and that the cloud holds a single binding, also after the home
 * starts again. The second test builds texts from two Gson-parsed ChargeRule objects with
 * ChargeRuleFormatter.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import app.config.CurrencyConfig;
import app.config2.VipUserService;
import app.db.TerminalDeviceDao;
import app.db.VipUserDao;
import app.rule.ChargeRuleFormatter;
import cloud.VipArea;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.VipTypeTerminalDevice;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkVipUser;

/**
 * The paid service the billing cloud granted is synced as the cashier home starts, and the
 * till binds itself to it once. A recharge rule's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class VipStatusAndRechargeRuleTest extends CashierCase {

    @Test
    public void theHomesStartSyncsTheGrantedServiceAndBindsThisTill() throws Exception {
        // this till's Android id, by which the cloud knows it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "till-7f3a");
        // Both sides use the same pattern, so the strings compared below must match character for
        // character.
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String start = LocalDateTime.now().minusDays(3).format(time);
        String end = LocalDateTime.now().plusDays(45).format(time);
        VipArea vip = cloud.area(VipArea.class);
        vip.grant("demo", 1800, start, end);

        cashier();
        // Both conditions are awaited because the service sync and the binding may finish at
        // different times; the wait is capped at 10000 ms.
        assertTrue(StartFlow.waitUntil(() -> VipUserService.isVipType1800Active()
                && TerminalDeviceDao.getInstance().findByVipType("1800") != null, 10000));
        // The query uses a where clause with one argument; get(0) takes the first stored row for
        // type 1800.
        SdkVipUser service = VipUserDao.getInstance().query("vipTypeNumber=?", new String[]{"1800"}).get(0);
        assertEquals(start, service.getStartDatetime());
        assertEquals(end, service.getEndDatetime());
        VipTypeTerminalDevice bound = TerminalDeviceDao.getInstance().findByVipType("1800");
        // The binding expires at the moment the grant ends.
        assertEquals(end, bound.getExpiredDateTime());
        assertEquals("till-7f3a", bound.getClientDeviceNo());
        assertEquals(1, vip.bindings("demo").size());
        // a service the cloud never granted stays off
        assertFalse(VipUserService.hasVipType("2400"));

        // the home started again finds this till's binding in the cloud and takes no second one
        cashierHome();
        // A condition that is never true turns waitUntil into a plain 2000 ms wait, giving the
        // restarted home time to bind again if it would; the result is ignored.
        StartFlow.waitUntil(() -> false, 2000);
        assertEquals(1, vip.bindings("demo").size());
        assertEquals("till-7f3a", vip.bindings("demo").get(0).get("clientDeviceNo"));
    }

    @Test
    public void rechargeRuleTextNamesTheAmountAndTheGift() {
        ChargeRule points = JsonUtil.getGson().fromJson("{\"requireAmount\":100,\"ruleType\":1,\"giftAmount\":20,\"giftPoint\":50}", ChargeRule.class);
        // Rule type 1 with giftAmount 20 and giftPoint 50 gives the amount gift followed by the
        // points: recharge 100, gift 20 plus 50 points.
        assertEquals("充值" + CurrencyConfig.symbol + "100赠送" + CurrencyConfig.symbol + "20+50积分", ChargeRuleFormatter.describeRule(points));
        ChargeRule card = JsonUtil.getGson().fromJson("{\"requireAmount\":300,\"chargeType\":1,\"chargeShoppingCardRuleName\":\"Gold\",\"giftType\":2,\"giftPoint\":30}", ChargeRule.class);
        // chargeType 1 puts the card rule's name in brackets after the amount, and with giftType 2
        // only the 30 points follow, with no amount gift.
        assertEquals("充值" + CurrencyConfig.symbol + "300[Gold]赠送30积分", ChargeRuleFormatter.describeRule(card));
    }
}
