package app.groupbuy;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.util.CouponAmountHelper;
import kotlin.Unit;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import coupon.ThirdPartyCouponHolder;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * Sale lines bought with a group-buy (third-party) coupon: such a line carries the coupon, may not
 * be reduced below what the coupon covers, and takes the coupon out of the sale when it goes.
 */
public final class GroupBuyHandler {

    private GroupBuyHandler() {
    }

    /**
     * A searched code that is no product and no pay code is a group-buy coupon code where the
     * store takes such coupons (an enabled coupon pay method): it becomes the sale's prepared
     * coupon, for that pay method and at most the sale's amount, which the cashier home applies
     * when the sale's result is shown (refresh 19). False where the store takes none.
     */
    public static boolean handleGroupBuyCode(BaseActivity activity, String code) {
        SdkCustomerPayMethod couponPay = null;
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            if (method.getEnable() != 0 && method.isCouponPay()) {
                couponPay = method;
                break;
            }
        }
        if (couponPay == null || code == null || code.trim().isEmpty()) {
            return false;
        }
        PrepareCoupon coupon = new PrepareCoupon();
        coupon.setCode(code.trim());
        coupon.setPayMethodCode(String.valueOf(couponPay.getCode()));
        coupon.setMaxConsume(RamStatic.currentSale.getAmountAfterOffset());
        RamStatic.currentSale.sellingData.prepareCoupon = coupon;
        RefreshEvent event = new RefreshEvent();
        event.setType(19);
        BusProvider.getInstance().post(event);
        return true;
    }

    /** The cashier home's hand on the sale's prepared group-buy coupon. */
    public static Applier with(BaseActivity activity) {
        return new Applier(activity);
    }

    public static final class Applier {
        private final BaseActivity activity;

        private Applier(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * The prepared code is consumed for the pay method as one copy, usable up to maxConsume,
         * among the sale's used coupons (CouponAmountHelper.calculateCoupons); once applied the
         * sale forgets the prepared coupon. The outcome's message shows; a code the platform
         * consumed no coupon of is a code the store does not know (the home's "not found").
         */
        public void apply(String code, String payMethodCode, BigDecimal maxConsume) {
            PrepareCouponResponse coupon = new PrepareCouponResponse();
            coupon.setCouponCode(code);
            coupon.setCouponCanUseAmount(maxConsume);
            UsePrepareCouponV2 use = new UsePrepareCouponV2();
            use.setPrepareCoupon(coupon);
            use.setQty(1);
            CouponAmountHelper.calculateCoupons(Collections.singletonList(use), Integer.parseInt(payMethodCode),
                    String.valueOf(RamStatic.currentSale.externalOrderNo), false, (result, message) -> {
                        if (result == 0) {
                            RamStatic.currentSale.sellingData.prepareCoupon = null;
                        }
                        if (result == 0 && !isUsed(code) && activity instanceof MainActivity) {
                            // the platform knows no coupon of this code either: a code the store does not know
                            ((MainActivity) activity).showNoSearchProduct(code);
                        } else if (message != null) {
                            activity.showToast(message);
                        }
                        return Unit.INSTANCE;
                    });
        }
    }

    private static boolean isUsed(String code) {
        for (UsePrepareCouponV2 used : ThirdPartyCouponHolder.usedCoupons) {
            if (used.getPrepareCoupon() != null && code.equals(used.getPrepareCoupon().getCouponCode())) {
                return true;
            }
        }
        return false;
    }

    /** The line was added by a group-buy coupon. */
    public static boolean isGroupBuyProduct(Product product) {
        return product != null && product.getThirdPartyCoupon() != null;
    }

    /** A line may lose a unit unless a coupon bought it. */
    public static boolean canSubtract(Product product) {
        return !isGroupBuyProduct(product);
    }

    /** The deleted line's coupon leaves the sale. */
    public static void clearCouponInfo(BaseActivity activity, Product product) {
        if (!isGroupBuyProduct(product)) {
            return;
        }
        removeCoupon(product.getThirdPartyCoupon());
        product.setThirdPartyCoupon(null);
    }

    /** The coupons of a deleted group's lines leave the sale; true when there were any. */
    public static boolean clearGroupCouponInfo(BaseActivity activity, GroupProduct groupProduct) {
        boolean cleared = false;
        if (groupProduct.getGroupProducts() != null) {
            for (Product product : groupProduct.getGroupProducts()) {
                if (isGroupBuyProduct(product)) {
                    clearCouponInfo(activity, product);
                    cleared = true;
                }
            }
        }
        return cleared;
    }

    private static void removeCoupon(PrepareCouponResponse coupon) {
        List<UsePrepareCouponV2> coupons = RamStatic.currentSale.sellingData.prepareCoupons;
        if (coupons == null) {
            return;
        }
        for (Iterator<UsePrepareCouponV2> it = coupons.iterator(); it.hasNext(); ) {
            PrepareCouponResponse used = it.next().getPrepareCoupon();
            if (used == coupon || used != null && used.getCouponCode() != null && used.getCouponCode().equals(coupon.getCouponCode())) {
                it.remove();
            }
        }
    }
}
