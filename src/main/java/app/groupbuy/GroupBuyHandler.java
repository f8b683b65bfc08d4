package app.groupbuy;

import java.util.Iterator;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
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
