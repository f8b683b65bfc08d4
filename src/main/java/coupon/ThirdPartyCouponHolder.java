package coupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;
import app.http.ApiConfig;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponDiscountInfoV2;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;

/**
 * The third-party (platform) coupons of the current sale: those prepared for use and the
 * discounts they give. The sale's clearing empties both.
 */
public class ThirdPartyCouponHolder {
    public static final List<UsePrepareCouponV2> preparedCoupons = new ArrayList<>();
    public static final List<ThirdPartyCouponDiscountInfoV2> couponDiscounts = new ArrayList<>();
    /** The coupons the sale has used (consumed) so far. */
    public static List<UsePrepareCouponV2> usedCoupons = new ArrayList<>();
    /** The cloud's answers to the consumes of this sale; the payment records them. */
    public static final List<ApiRespondData<ThirdPartyConsumeResponseInfo>> thirdPartyConsumeResponses = new ArrayList<>();

    /** A coupon pay method (the store's method of this code) pays the coupon's value less its discount. */
    public static boolean shouldDeductCouponAmount(int payMethodCode) {
        SdkCustomerPayMethod method = RamStatic.findCustomerPayMethod(payMethodCode);
        return method != null && method.isCouponPay();
    }

    /**
     * Consumes the codes in the cloud (pos/v1/groupBuyCoupon/consume) for the pay method; each
     * answered consume is kept for the payment. The caller adds its own listeners to the request.
     */
    public static ApiRequest<ThirdPartyConsumeResponseInfo> requestConsume(String payMethodCode, List<ConsumeCodeInfo> coupons) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("payMethodCode", payMethodCode);
        List<Map<String, Object>> codes = new ArrayList<>();
        for (ConsumeCodeInfo info : coupons) {
            Map<String, Object> code = new HashMap<>();
            code.put("code", info.getCode());
            code.put("consumeCount", info.getConsumeCount());
            codes.add(code);
        }
        body.put("coupons", codes);
        String path = "pos/v1/groupBuyCoupon/consume";
        ApiRequest<ThirdPartyConsumeResponseInfo> request = new ApiRequest<ThirdPartyConsumeResponseInfo>(
                ApiConfig.buildUrl(ApiConfig.baseUrl, path), body, ThirdPartyConsumeResponseInfo.class, path) {
            @Override
            protected void deliverResponse(ApiRespondData<ThirdPartyConsumeResponseInfo> response) {
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    synchronized (thirdPartyConsumeResponses) {
                        thirdPartyConsumeResponses.add(response);
                    }
                }
                super.deliverResponse(response);
            }
        };
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
