package discount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.db.CouponManager;
import app.db.UsedCouponDao;
import coupon.CouponDataHolder;
import coupon.ThirdPartyCouponHolder;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * The coupons of the current sale: the customer's coupons put to use, the store's coupons found
 * by their codes (the synced coupon table), and the coupon payments of a paid sale recorded as
 * used coupons.
 */
public class CouponHelper {

    /** Hears the code of a coupon found, or null when none was. */
    public interface CodeCallback {
        void onCode(String code);
    }

    /** Hears the store coupons found for the codes asked (possibly none). */
    public interface CouponsCallback {
        void onCoupons(List<SdkPromotionCoupon> coupons);
    }

    private CouponHelper() {
    }

    /** Puts the coupons to use on the current sale and recalculates it; then runs done, if given. */
    public static void apply(List<CustomerPromotionCoupon> coupons, Runnable done) {
        RamStatic.currentSale.sellingData.promotionCoupons = coupons == null ? null : new ArrayList<>(coupons);
        RamStatic.currentSale.recalculate();
        if (done != null) {
            done.run();
        }
    }

    /** How many coupons the checkout uses besides the customer's own: those taken by code and the third-party ones. */
    public static int countUsedCoupons() {
        return CouponDataHolder.coupons.size() + ThirdPartyCouponHolder.preparedCoupons.size();
    }

    private static List<SdkPromotionCoupon> findByCodes(List<String> codes) {
        List<SdkPromotionCoupon> found = new ArrayList<>();
        if (codes == null) {
            return found;
        }
        for (String code : codes) {
            if (code != null) {
                found.addAll(CouponManager.getInstance().query("customCode=?", new String[]{code}));
            }
        }
        return found;
    }

    /**
     * Looks the codes up among the store's coupons; those found join the checkout's coupons taken
     * by code (CouponDataHolder, once each) and the callback gets the first code found, or null.
     */
    public static void loadByCode(List<String> codes, CodeCallback callback) {
        List<SdkPromotionCoupon> found = findByCodes(codes);
        for (SdkPromotionCoupon coupon : found) {
            boolean taken = false;
            for (CustomerPromotionCoupon held : CouponDataHolder.coupons) {
                taken |= coupon.getCustomCode() != null && coupon.getCustomCode().equals(held.getCustomCode());
            }
            if (!taken) {
                CouponDataHolder.coupons.add(new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create());
            }
        }
        callback.onCode(found.isEmpty() ? null : found.get(0).getCustomCode());
    }

    /** The store's coupons of these codes. */
    public static void queryCoupons(List<String> codes, CouponsCallback callback) {
        callback.onCoupons(findByCodes(codes));
    }

    /**
     * Records the coupon payments of the paid sale as used coupons (one line per coupon payment,
     * with its amount as the discount given). Nothing is recorded for a sale without items.
     */
    public static void saveSelectedCoupons(List<?> sellingItems, List<?> payments) {
        if (CollectionUtil.isEmpty(sellingItems) || payments == null) {
            return;
        }
        List<TicketUsedCoupon> used = new ArrayList<>();
        for (Object item : payments) {
            if (!(item instanceof SdkTicketPayment) || !((SdkTicketPayment) item).isCoupon()) {
                continue;
            }
            SdkTicketPayment payment = (SdkTicketPayment) item;
            TicketUsedCoupon coupon = new TicketUsedCoupon();
            coupon.setName(payment.getName());
            coupon.setCount(1);
            coupon.setUid(payment.getPaymentId());
            coupon.setTotalDiscountPrice(payment.getAmount() == null ? BigDecimal.ZERO : payment.getAmount());
            used.add(coupon);
        }
        if (!used.isEmpty()) {
            UsedCouponDao.getInstance().saveCoupons(used);
        }
    }
}
