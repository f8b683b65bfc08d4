package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import app.config.CurrencyConfig;
import app.config2.VipUserService;
import app.db.TerminalDeviceDao;
import app.rule.ChargeRuleFormatter;
import cloud.VipArea;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.JsonUtil;

/**
 * D5: the store has no paid service until the billing cloud grants one; then the sync stores it
 * and the till binds itself to it. D6: a recharge rule's text.
 */
@RunWith(RobolectricTestRunner.class)
public class VipStatusAndRechargeRuleTest extends CashierCase {

    @Test
    public void sortingServiceIsOffUntilGrantedThenSyncedAndBound() throws Exception {
        StartFlow.home();
        String[] failed = new String[1];
        VipUserService.checkLocalVipExpiry("1800", new Result(failed));
        StartFlow.waitUntil(() -> !VipUserService.requesting, 10000);
        assertNotNull(failed[0]);
        assertFalse(VipUserService.isAnyVipType1800Active());

        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        cloud.area(VipArea.class).grant("demo", 1800, LocalDateTime.now().minusDays(1).format(time), LocalDateTime.now().plusDays(60).format(time));
        VipUserService.syncVipUser("1800");
        assertTrue(StartFlow.waitUntil(VipUserService::isAnyVipType1800Active, 10000));

        boolean[] bound = new boolean[1];
        VipUserService.checkVipTypeStatus("1800", new Result(failed) {
            @Override
            public void OnSuccess() {
                bound[0] = true;
            }
        });
        assertTrue(StartFlow.waitUntil(() -> bound[0], 10000));
        assertNotNull(TerminalDeviceDao.getInstance().findByVipType("1800"));
    }

    private static class Result implements VipUserService.VipCheckCallback {
        private final String[] failed;

        Result(String[] failed) {
            this.failed = failed;
        }

        @Override
        public void OnSuccess() {
        }

        @Override
        public void OnWarning(String warning) {
        }

        @Override
        public void OnFail(String warning) {
            failed[0] = warning;
        }
    }

    @Test
    public void rechargeRuleTextNamesTheAmountAndTheGift() {
        ChargeRule points = JsonUtil.getGson().fromJson("{\"requireAmount\":100,\"ruleType\":1,\"giftAmount\":20,\"giftPoint\":50}", ChargeRule.class);
        assertEquals("充值" + CurrencyConfig.symbol + "100赠送" + CurrencyConfig.symbol + "20+50积分", ChargeRuleFormatter.describeRule(points));
        ChargeRule card = JsonUtil.getGson().fromJson("{\"requireAmount\":300,\"chargeType\":1,\"chargeShoppingCardRuleName\":\"Gold\",\"giftType\":2,\"giftPoint\":30}", ChargeRule.class);
        assertEquals("充值" + CurrencyConfig.symbol + "300[Gold]赠送30积分", ChargeRuleFormatter.describeRule(card));
    }
}
