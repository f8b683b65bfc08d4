package app.discount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import cn.leapad.valririo.checkout.discount.DiscountResult;
import cn.leapad.valririo.checkout.vo.DiscountComposite;
import cn.leapad.valririo.checkout.vo.DiscountCompositeGroup;
import cn.leapad.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/**
 * The coupons added to a sale that its last discount calculation left unused: no discount of the
 * result comes from the coupon's promotion. Checkout warns of them and takes them out of its list:
 * each coupon of the sale is found unused once (the pay screen refreshes several times a checkout).
 */
public class CouponChecker implements Serializable {
    private static final long serialVersionUID = 1L;
    private final SellingManager sellingManager;
    /** The sale's coupons already found unused (and warned of). */
    private transient Set<CustomerPromotionCoupon> reported;

    CouponChecker(SellingManager sellingManager) {
        this.sellingManager = sellingManager;
    }

    public List<UnusedCouponItem> findUnusedCoupons() {
        List<UnusedCouponItem> unused = new ArrayList<>();
        SellingData data = sellingManager.sellingData;
        if (data.customerCoupons == null) {
            return unused;
        }
        Set<Long> usedPromotions = new HashSet<>();
        DiscountResult result = data.discountResult;
        if (result != null && result.getDiscountCompositeGroups() != null) {
            for (DiscountCompositeGroup group : result.getDiscountCompositeGroups()) {
                if (group.getDiscountComposites() == null) {
                    continue;
                }
                for (DiscountComposite composite : group.getDiscountComposites()) {
                    if (composite.getPromotionRuleUid() != null) {
                        usedPromotions.add(composite.getPromotionRuleUid());
                    }
                }
            }
        }
        if (reported == null) {
            reported = Collections.newSetFromMap(new IdentityHashMap<>());
        }
        for (CustomerPromotionCoupon coupon : data.customerCoupons) {
            if (!usedPromotions.contains(coupon.getPromotionCouponUid()) && reported.add(coupon)) {
                unused.add(new UnusedCouponItem(coupon));
            }
        }
        return unused;
    }

    /** The names of the unused coupons, joined by "、"; empty when none. */
    public String buildUnusedWarning(List<UnusedCouponItem> unused) {
        StringBuilder names = new StringBuilder();
        for (UnusedCouponItem item : unused) {
            if (item.getCoupon().getPromotionCoupon() == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(item.getCoupon().getPromotionCoupon().getName());
        }
        return names.toString();
    }

    /** Takes the coupons of the unused ones' promotions out of the given list (none when it is null). */
    public void removeUnusedCoupons(List<CustomerPromotionCoupon> coupons, List<UnusedCouponItem> unused) {
        if (coupons == null) {
            return;
        }
        Set<Long> unusedPromotions = new HashSet<>();
        for (UnusedCouponItem item : unused) {
            unusedPromotions.add(item.getCoupon().getPromotionCouponUid());
        }
        coupons.removeIf(coupon -> unusedPromotions.contains(coupon.getPromotionCouponUid()));
    }
}
