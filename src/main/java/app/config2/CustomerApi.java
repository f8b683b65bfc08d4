package app.config2;

import android.content.Context;
import android.util.Base64;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.leapad.valririo.checkout.domain.CustomerPointRule;
import cn.leapad.valririo.sync.entity.SyncCustomerTag;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.vo.SdkPromotionRule;

import java.io.File;
import java.math.BigDecimal;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.db.PassProductManager;
import app.db.PromotionRuleDao;
import app.config.RamStatic;
import app.http.ApiCallback;
import app.http.ApiConfig;
import app.http.ApiRequest;
import app.resource.ResourceHelper;

/**
 * The cloud's member (customer) calls the customer screens make: member categories, a member's
 * full info, tags, face photos, remaining subsidies and the SMS code of a registration. A call
 * that takes a tag sends its reply on the bus under that tag; one that returns its request, or
 * takes a callback, gets the reply through the request's listeners.
 */
public class CustomerApi {

    /** Hears a member's subsidy statistics (the remaining subsidy amounts), or null when there are none. */
    public interface SubsidyCallback {
        void onSubsidyLoaded(CustomerAttachedInfo.SubsidyAmountStatitis statistics);
    }

    private static <T> ApiRequest<T> post(String path, Map<String, Object> params, Class<T> resultClass, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.putAll(params);
        ApiRequest<T> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), body, resultClass, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The store's member categories (levels), as SdkCustomerCategory[]. */
    public static void getCustomerCategories(String tag) {
        post("pos/v1/customer/queryCustomerCategories", new HashMap<>(), SdkCustomerCategory[].class, tag);
    }

    public static void queryCustomerCategories(String tag) {
        getCustomerCategories(tag);
    }

    /**
     * The level choices of a member: "none" (uid 0, no discount) first, then the fetched
     * categories; the member's own category is added when the store no longer offers it.
     */
    public static SdkCustomerCategory[] buildCategories(SdkCustomerCategory[] fetched, SdkCustomerCategory selected) {
        List<SdkCustomerCategory> list = new ArrayList<>();
        SdkCustomerCategory none = new SdkCustomerCategory(0L);
        none.setName(ResourceHelper.getString(R.string.null_str));
        none.setDiscount(NumberUtil2.DEFAULT_DISCOUNT);
        list.add(none);
        boolean found = false;
        if (fetched != null) {
            for (SdkCustomerCategory category : fetched) {
                list.add(category);
                found |= selected != null && category.getUid() == selected.getUid();
            }
        }
        if (selected != null && !found && selected.getUid() != 0) {
            list.add(selected);
        }
        return list.toArray(new SdkCustomerCategory[0]);
    }

    /** One member with everything the cloud keeps of it, as SdkCustomer. */
    public static void getCustomerFullInfo(String customerUid, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", Long.parseLong(customerUid));
        post("pos/v1/customer/queryCustomerFullInfo", params, SdkCustomer.class, tag);
    }

    public static void queryCustomerFullInfo(String customerUid, String tag) {
        getCustomerFullInfo(customerUid, tag);
    }

    /**
     * The member's remaining subsidies; the callback gets them, or null when the member has none
     * or the call fails.
     */
    public static void loadSubsidyStatistics(long customerUid, SubsidyCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        ApiRequest<CustomerAttachedInfo.SubsidyAmountStatitis> request = new ApiRequest<>(
                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/querySubsidyStatistics"), body,
                CustomerAttachedInfo.SubsidyAmountStatitis.class, ApiRequest.getRequestTag("subsidy-"));
        request.setSuccessListener(data -> callback.onSubsidyLoaded(data.isSuccess() ? data.getResult() : null));
        request.setErrorListener(error -> callback.onSubsidyLoaded(null));
        ManagerApp.getRequestQueue().add(request);
    }

    /** How many of the member's subsidies still hold an amount (0 with none loaded). */
    public static int getCouponCount(CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
        if (statistics == null || statistics.subsidyAmountStatitis == null) {
            return 0;
        }
        int count = 0;
        for (CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics subsidy : statistics.subsidyAmountStatitis) {
            if (subsidy.remainsSubsidyAmount != null && subsidy.remainsSubsidyAmount.signum() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * What the customer's points pay under the store's point rule (RamStatic.customerPointRule:
     * pointExchangeAmount points make one unit of money): {the points that can be exchanged, in
     * whole units of money only, the money they pay}; both zero when the rule allows no exchange.
     */
    public static BigDecimal[] calculatePointExchange(BigDecimal point) {
        CustomerPointRule rule = RamStatic.customerPointRule;
        if (point == null || point.signum() <= 0 || rule == null || rule.getEnablePointExchange() != 1
                || rule.getPointExchangeAmount() == null || rule.getPointExchangeAmount().signum() <= 0) {
            return new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
        }
        BigDecimal money = point.divideToIntegralValue(rule.getPointExchangeAmount());
        return new BigDecimal[]{money.multiply(rule.getPointExchangeAmount()), money};
    }

    /** The subsidies the member of the sale still has, as {@link #loadSubsidyStatistics}. */
    public static void calculateSubsidy(SdkCustomer customer, SubsidyCallback callback) {
        loadSubsidyStatistics(customer.getUid(), callback);
    }

    /** Sends a verification code by SMS to the phone number; eventType 2 is a registration. */
    public static ApiRequest<Object> sendSmsCode(long eventUid, short eventType, String tel) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventUid", eventUid);
        params.put("eventType", eventType);
        params.put("tel", tel);
        return post("pos/v1/customer/sendSmsCode", params, null, ApiRequest.getRequestTag("sms-"));
    }

    /** Checks the code the member got for the event the send started. */
    public static ApiRequest<Object> verifySmsCode(long eventUid, short eventType, String tel, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventUid", eventUid);
        params.put("eventType", eventType);
        params.put("tel", tel);
        params.put("code", code);
        return post("pos/v1/customer/verifySmsCode", params, null, ApiRequest.getRequestTag("sms-"));
    }

    /** Gives the member the tags. */
    public static void pasteTags(long customerUid, List<SyncCustomerTag> tags, String tag) {
        List<Long> tagUids = new ArrayList<>();
        for (SyncCustomerTag customerTag : tags) {
            tagUids.add(customerTag.getUid());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        params.put("customerTagUids", tagUids);
        post("pos/v1/customer/pasteCustomerTags", params, null, tag);
    }

    /**
     * Stores the photo as the member's face picture; the reply (tag prefix + "uploadFaceImage")
     * holds its path.
     */
    public static void uploadFaceImage(String tagPrefix, long customerUid, String photoPath) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        try {
            params.put("image", Base64.encodeToString(Files.readAllBytes(new File(photoPath).toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            params.put("image", "");
        }
        post("pos/v1/customer/uploadCustomerPhoto", params, String.class, tagPrefix + "uploadFaceImage");
    }

    /** With a face device: the photo also registers the member's face (name and phone go with it). */
    public static void uploadFace(String tagPrefix, long customerUid, String name, String tel, String photoPath) {
        uploadFaceImage(tagPrefix, customerUid, photoPath);
    }

    public static void uploadFaceInfo(String tagPrefix, long customerUid, String name, String tel, String photoPath) {
        uploadFace(tagPrefix, customerUid, name, tel, photoPath);
    }

    /** A call whose reply goes to the callback instead of the bus. */
    private static <T> void call(String path, Map<String, Object> params, Class<T> resultClass, String tag, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.putAll(params);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), body, resultClass, tag, callback));
    }

    /** What the member holds besides the member record (cards, coupons), as CustomerAttachedInfo, to the callback. */
    private static void queryAttachedInfo(long customerUid, String tag, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        call("pos/v1/customer/queryCustomerAttachedInfo", params, CustomerAttachedInfo.class, tag, callback);
    }

    /**
     * Everything the member holds besides the member record (pass products, cards, coupons, tags),
     * as CustomerAttachedInfo, on the bus under tagPrefix + "customerAttachedInfo"; the cloud
     * answers it all, so withAssets (the search screen asks for all) changes nothing it sends.
     */
    public static void loadCustomerInfo(String tagPrefix, long customerUid, boolean withAssets) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        post("pos/v1/customer/queryCustomerAttachedInfo", params, CustomerAttachedInfo.class, tagPrefix + "customerAttachedInfo");
    }

    /** The member's pass products, as the checkout uses them, kept on the sale until RamStatic.clearCustomerCache drops them. */
    public static void saveCustomerPassProducts(List<PassProduct> passProducts) {
        RamStatic.currentSale.sellingData.customerPassProducts = passProducts;
    }

    /** The member's pass products as the cloud holds them now (uses left), as SyncCustomerPassProduct[] under tag. */
    public static void requestPassProducts(long customerUid, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        post("pos/v1/customer/queryCustomerPassProducts", params, SyncCustomerPassProduct[].class, tag);
    }

    /**
     * The member's pass products as the checkout uses them: one PassProduct a line of each
     * customer pass product, the store's pass product (PassProductManager's local table) with the
     * member's customer pass product uid, product and uses left.
     */
    public static List<PassProduct> toPassProducts(SyncCustomerPassProduct[] customerPassProducts) {
        List<PassProduct> passProducts = new ArrayList<>();
        for (SyncCustomerPassProduct customerPassProduct : customerPassProducts) {
            List<SyncCustomerPassProductItem> items = customerPassProduct.getCustomerPassProductItems();
            if (items == null) {
                continue;
            }
            for (SyncCustomerPassProductItem item : items) {
                PassProduct passProduct = PassProductManager.getInstance().findPassProduct(item.getPassProductUid());
                if (passProduct == null) {
                    continue;
                }
                passProduct.setCustomerPassProductUid(customerPassProduct.getUid());
                passProduct.setProductUid(item.getProductUid());
                Integer availableTimes = item.getAvailableTimes() != null ? item.getAvailableTimes() : customerPassProduct.getAvailableTimes();
                passProduct.setAvailableTimes(availableTimes == null ? 0 : availableTimes);
                passProducts.add(passProduct);
            }
        }
        return passProducts;
    }

    /**
     * The customer pass product uids whose uses the cloud must check: those with a usage limit
     * (limit type 0 has none and is always usable).
     */
    public static ArrayList<Long> collectPassProductUids(List<PassProduct> passProducts) {
        ArrayList<Long> uids = new ArrayList<>();
        for (PassProduct passProduct : passProducts) {
            Integer limitType = passProduct.getUsageLimitType();
            if (limitType != null && limitType != 0 && !uids.contains(passProduct.getCustomerPassProductUid())) {
                uids.add(passProduct.getCustomerPassProductUid());
            }
        }
        return uids;
    }

    /**
     * Where the store has enabled promotion rules, asks the cloud how often the member has had
     * each (the per-member limits are the cloud's to count), as UsePromotionRuleDiscountTime[] on
     * the bus under the tag, and answers true; false, with nothing asked, where it has none.
     */
    public static boolean isPromotionTimesNeeded(String tag, long customerUid) {
        ArrayList<Long> ruleUids = new ArrayList<>();
        for (SdkPromotionRule rule : PromotionRuleDao.getInstance().query("enable=?", new String[]{"1"})) {
            ruleUids.add(rule.getUid());
        }
        if (ruleUids.isEmpty()) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        params.put("promotionRuleUids", ruleUids);
        post("pos/v1/promotion/queryUsePromotionTimes", params, UsePromotionRuleDiscountTime[].class, tag);
        return true;
    }

    /**
     * Asks the cloud which of the member's limited pass products may still be used (uses counted
     * since the count period began), as ValidateCustomerPassProduct[], on the bus under
     * tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT".
     */
    public static void queryPassProductValidity(String tagPrefix, long customerUid, ArrayList<Long> customerPassProductUids) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        params.put("customerPassProductUids", customerPassProductUids);
        post("pos/v1/customer/validateCustomerPassProducts", params, ValidateCustomerPassProduct[].class, tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
    }

    /**
     * The member's consumption between the two times (the payments of the member's tickets), as
     * SdkTicketAdd, on the bus under tagPrefix + "history_ticket".
     */
    public static void queryCustomerHistory(long customerUid, String startDateTime, String endDateTime, String tagPrefix) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        params.put("startDateTime", startDateTime);
        params.put("endDateTime", endDateTime);
        post("pos/v1/customer/queryCustomerTicketHistory", params, SdkTicketAdd.class, tagPrefix + "history_ticket");
    }

    /** The member whose member-app dynamic code this is, as SdkCustomerSearch (no members when none), to the callback. */
    public static void searchByDynamicCode(Context context, String dynamicCode, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicCode", dynamicCode);
        call("pos/v1/customer/queryCustomerByDynamicCode", params, SdkCustomerSearch.class, ApiRequest.getRequestTag("dynamic-code-"), callback);
    }

    /**
     * The member whose pay account shows this pay (auth) code for the pay method, as SdkCustomer
     * (null when the account is no member's); the caller sets the request's listeners.
     */
    public static ApiRequest<SdkCustomer> queryAuthCodeCustomer(String authCode, int payMethodCode, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("payMethodCode", payMethodCode);
        return post("pos/v1/customer/queryCustomerByAuthCode", params, SdkCustomer.class, tag);
    }

    /** Reports the member's card lost: the cloud disables it and answers the member; the caller sets the request's listeners. */
    public static ApiRequest<SdkCustomer> reportCustomerLost(long customerUid) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customerUid);
        return post("pos/v1/customer/reportCustomerLost", params, SdkCustomer.class, ApiRequest.getRequestTag("customer-lost-"));
    }

    /** The member's privilege cards (CustomerAttachedInfo.getPrivilegeCards) to the callback. */
    public static void queryPrivilegeCards(Context context, long customerUid, ApiCallback callback) {
        queryAttachedInfo(customerUid, ApiRequest.getRequestTag("privilege-cards-"), callback);
    }

    /** The member's shopping cards (CustomerAttachedInfo.getSdkShoppingCards) to the callback. */
    public static void queryShoppingCards(Context context, long customerUid, ApiCallback callback) {
        queryAttachedInfo(customerUid, ApiRequest.getRequestTag("shopping-cards-"), callback);
    }

    /**
     * The member's shopping cards from the attached info go with the sale, where the pay screen
     * offers them (it asks the cloud again only while the sale holds none).
     */
    public static void saveShoppingCards(List<SdkShoppingCard> shoppingCards) {
        RamStatic.currentSale.sellingData.shoppingCards = shoppingCards;
    }

    /** The member's prepaid cards to the consumer; null when the cloud could not be asked. */
    public static void loadCustomerData(SdkCustomer customer, Consumer<List<PrepaidCard>> consumer) {
        queryAttachedInfo(customer.getUid(), ApiRequest.getRequestTag("prepaid-cards-"), new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                CustomerAttachedInfo info = respondData.isSuccess() ? (CustomerAttachedInfo) respondData.getResult() : null;
                consumer.accept(info == null ? null : info.getPrepaidCards());
            }

            @Override
            public void error(ApiRespondData respondData) {
                consumer.accept(null);
            }
        });
    }

    /** The member whose number or phone is the code (the first found; null as the result when none) to the callback. */
    public static void queryByCode(Context context, String code, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("number", code);
        call("pos/v1/customer/queryCustomerPage", params, SdkCustomerSearch.class, ApiRequest.getRequestTag("customer-"), new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                SdkCustomerSearch search = (SdkCustomerSearch) respondData.getResult();
                List<SdkCustomer> found = search == null ? null : search.getSdkCustomers();
                respondData.setResult(found == null || found.isEmpty() ? null : found.get(0));
                callback.success(respondData);
            }

            @Override
            public void error(ApiRespondData respondData) {
                callback.error(respondData);
            }
        });
    }

    /**
     * Sorts the member's coupons: those that hold a store coupon go to usable, the rest to
     * unusable (as CouponCounter counts them); the usable ones are returned.
     */
    public static List<CustomerPromotionCoupon> splitCustomerCoupons(List<CustomerPromotionCoupon> coupons,
                                                                     List<CustomerPromotionCoupon> usable,
                                                                     List<CustomerPromotionCoupon> unusable) {
        if (coupons != null) {
            for (CustomerPromotionCoupon coupon : coupons) {
                if (coupon != null && coupon.getPromotionCoupon() != null) {
                    usable.add(coupon);
                } else {
                    unusable.add(coupon);
                }
            }
        }
        return usable;
    }

    /** Uses the member's coupon (once); the reply comes on the bus under the tag. */
    public static void useCoupon(CustomerPromotionCoupon coupon, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("customCode", coupon.getCustomCode());
        params.put("promotionCouponUid", coupon.getPromotionCouponUid());
        post("pos/v1/customer/useCoupon", params, null, tag);
    }

    /** Uses the member's coupon (once), with the money it took off the sale; the reply comes on the bus under the tag. */
    public static void useCouponWithDiscount(CustomerPromotionCoupon coupon, BigDecimal discountMoney, long customerUid, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("customCode", coupon.getCustomCode());
        params.put("promotionCouponUid", coupon.getPromotionCouponUid());
        params.put("discountMoney", discountMoney);
        params.put("customerUid", customerUid);
        post("pos/v1/customer/useCoupon", params, null, tag);
    }
}
