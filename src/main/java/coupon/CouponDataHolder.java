package coupon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;

import cn.valririo.www.vo.CustomerPromotionCoupon;

/**
 * The store coupons the current checkout took by their codes (typed or scanned at the pay screen),
 * beside the customer's own coupons and the third-party ones; the receipt records them as used.
 * The checkout's clearing empties them.
 */
public class CouponDataHolder {
    public static final List<CustomerPromotionCoupon> coupons = new ArrayList<>();

    /** The cloud's answers to consuming store coupons for the checkout's payment; null until one came. */
    public static List<ApiRespondData<ConsumeCouponResponseDTO>> couponConsumeResponses;

    /**
     * The group-buy codes a consume request asks for, the copies of one code summed: the coupons
     * picked now and, except at the checkout (where only the picked ones are consumed), those the
     * sale already used, so the answer covers all the sale keeps. Null when nothing is picked; empty
     * when no picked coupon has a code.
     */
    public static List<ConsumeCodeInfo> buildConsumeCodeInfos(List<UsePrepareCouponV2> used, List<UsePrepareCouponV2> selected, boolean fromCheckout) {
        if (selected == null || selected.isEmpty()) {
            return null;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<UsePrepareCouponV2> all = new ArrayList<>();
        if (!fromCheckout && used != null) {
            all.addAll(used);
        }
        all.addAll(selected);
        for (UsePrepareCouponV2 coupon : all) {
            String code = coupon.getPrepareCoupon() == null ? null : coupon.getPrepareCoupon().getCouponCode();
            if (code != null && !code.isEmpty() && coupon.getQty() > 0) {
                counts.merge(code, coupon.getQty(), Integer::sum);
            }
        }
        List<ConsumeCodeInfo> infos = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            infos.add(new ConsumeCodeInfo(entry.getKey(), entry.getValue()));
        }
        return infos;
    }
}
