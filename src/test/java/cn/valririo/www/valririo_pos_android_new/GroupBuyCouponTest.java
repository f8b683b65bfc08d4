package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.RamStatic;
import app.discount.SellingManager;
import app.groupbuy.GroupBuyHandler;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.util.CouponAmountHelper;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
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
 * N2 (CouponAmountHelper): group-buy coupon codes are consumed in the cloud for a coupon pay
 * method; a code the store does not know is left out, and the coupon payment then records the
 * consume and pays the coupons' value less their discount.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyCouponTest extends CashierCase {
    private SdkCustomerPayMethod couponMethod;

    @After
    public void close() {
        RamStatic.customerPayMethods.remove(couponMethod);
        ThirdPartyCouponHolder.usedCoupons = new ArrayList<>();
        ThirdPartyCouponHolder.thirdPartyConsumeResponses.clear();
    }

    private static UsePrepareCouponV2 coupon(String code, int qty) {
        return JsonUtil.getGson().fromJson("{\"prepareCoupon\":{\"couponCode\":\"" + code + "\"},\"qty\":" + qty + "}", UsePrepareCouponV2.class);
    }

    @Test
    public void consumedCodesAreRecordedAndTheCouponPaymentPaysTheirValueLessTheDiscount() throws Exception {
        StartFlow.home();
        RamStatic.currentSale = new SellingManager();
        couponMethod = JsonUtil.getGson().fromJson("{\"code\":77,\"name\":\"Group buy\",\"couponPay\":true}", SdkCustomerPayMethod.class);
        RamStatic.customerPayMethods.add(couponMethod);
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
        BaseActivity home = (BaseActivity) StartFlow.home();
        RamStatic.currentSale = new SellingManager();
        couponMethod = JsonUtil.getGson().fromJson("{\"code\":77,\"name\":\"Group buy\",\"enable\":1,\"couponPay\":true}", SdkCustomerPayMethod.class);
        RamStatic.customerPayMethods.add(0, couponMethod);
        assertTrue(GroupBuyHandler.handleGroupBuyCode(home, "GB2002"));

        PrepareCoupon prepared = RamStatic.currentSale.sellingData.prepareCoupon;
        GroupBuyHandler.with(home).apply(prepared.getCode(), prepared.getPayMethodCode(), prepared.getMaxConsume());
        StartFlow.waitUntil(() -> RamStatic.currentSale.sellingData.prepareCoupon == null, 5000);

        assertEquals(null, RamStatic.currentSale.sellingData.prepareCoupon);
        assertEquals("GB2002", ThirdPartyCouponHolder.usedCoupons.get(0).getPrepareCoupon().getCouponCode());
    }
}
