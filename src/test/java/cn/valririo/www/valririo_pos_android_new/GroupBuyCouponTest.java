package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.RamStatic;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.util.CouponAmountHelper;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkTicketPayment;
import coupon.ThirdPartyCouponHolder;
import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * CouponAmountHelper: group-buy coupon codes are consumed in the cloud for a coupon pay
 * method; a code the store does not know is left out, and the coupon payment then records the
 * consume and pays the coupons' value less their discount.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyCouponTest extends CashierCase {
    /** The coupons consumed for a sale outlive it in the test's process (the till's process ends with it). */
    @After
    public void close() {
        ThirdPartyCouponHolder.usedCoupons = new ArrayList<>();
        ThirdPartyCouponHolder.thirdPartyConsumeResponses.clear();
    }

    private static UsePrepareCouponV2 coupon(String code, int qty) {
        return JsonUtil.getGson().fromJson("{\"prepareCoupon\":{\"couponCode\":\"" + code + "\"},\"qty\":" + qty + "}", UsePrepareCouponV2.class);
    }

    @Test
    public void consumedCodesAreRecordedAndTheCouponPaymentPaysTheirValueLessTheDiscount() throws Exception {
        // the cashier signed in (the sale the consume is recorded on), the store's group-buy method 77
        cashier();
        UsePrepareCouponV2 known = coupon("GB1001", 2);
        UsePrepareCouponV2 unknown = coupon("NOPE", 1);
        List<UsePrepareCouponV2> picked = Arrays.asList(known, unknown);

        AtomicReference<Integer> outcome = new AtomicReference<>();
        CouponAmountHelper.calculateCoupons(picked, 77, "T1", false, (code, message) -> {
            outcome.set(code);
            return Unit.INSTANCE;
        });
        StartFlow.waitUntil(() -> outcome.get() != null, 5000);

        assertEquals(Integer.valueOf(0), outcome.get());
        assertEquals(1, ThirdPartyCouponHolder.usedCoupons.size());
        assertEquals("GB1001", ThirdPartyCouponHolder.usedCoupons.get(0).getPrepareCoupon().getCouponCode());
        assertEquals(0, new BigDecimal("100").compareTo(known.getPrepareCoupon().getBookAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(unknown.getPrepareCoupon().getCouponUseAmount()));
        assertNotNull(RamStatic.currentSale.sellingData.couponConsumeResult);

        SdkTicketPayment payment = JsonUtil.getGson().fromJson("{\"coupon\":true,\"payMethodCode\":77}", SdkTicketPayment.class);
        CouponAmountHelper.applyCouponAmounts(payment, new BigDecimal("200"));
        assertEquals(0, new BigDecimal("160").compareTo(payment.getAmount()));
        assertEquals(1, payment.getConsumeCouponV2s().size());
    }

    @Test
    public void aSearchedCodeIsConsumedByTheHomeAndLeavesTheSalesPreparedCoupon() throws Exception {
        // the store's customers hold group-buy code 80012002 (book 50.00, 5.00 off, one copy), which the
        // cashier types into the home's search; the store takes such coupons (its group-buy method 77)
        cloud.area(cloud.GroupBuyArea.class).add(cloud.area(cloud.AuthArea.class).account("demo").userId, "80012002",
                new BigDecimal("50.00"), new BigDecimal("5.00"), 1);
        android.app.Activity home = cashier();
        CashierStart.scan(home, "80012002");
        assertTrue(StartFlow.waitUntil(() -> ThirdPartyCouponHolder.usedCoupons.stream()
                .anyMatch(used -> "80012002".equals(used.getPrepareCoupon().getCouponCode())), 5000));
        assertEquals(null, RamStatic.currentSale.sellingData.prepareCoupon);
    }
}
