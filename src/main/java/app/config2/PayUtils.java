package app.config2;

import com.android.volley.RetryPolicy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;
import app.http.ApiConfig;
import app.http.ApiCallback;
import app.http.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;

/**
 * What the checkout asks about the store's pay methods (RamStatic.customerPayMethods) and builds
 * for an online payment.
 */
public final class PayUtils {
    private PayUtils() {
    }

    private static SdkCustomerPayMethod method(Integer code) {
        if (code == null) {
            return null;
        }
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            if (code.equals(method.getCode())) {
                return method;
            }
        }
        return null;
    }

    /** The pay method is paid through the cloud's online pay. */
    public static boolean isOnlinePay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && method.isOnlinePay();
    }

    /** The pay method is paid with the member's stored-value card (a card pay method). */
    public static boolean isCardPay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && method.isCardPay();
    }

    /**
     * The pay method is paid on a card terminal at the till (an OCBC terminal sale or the KPay
     * terminal): the checkout records the amount the terminal charges.
     */
    public static boolean isTerminalPay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && (method.isOCBCSale() || "KPay".equalsIgnoreCase(method.getPayChannel()));
    }

    /** The pay method holds the amount on the customer's card first (its pay channel "PreAuth"). */
    public static boolean isPreAuthPay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && "PreAuth".equalsIgnoreCase(method.getPayChannel());
    }

    /** The pay method is paid by scanning the customer's pay code with a payment channel. */
    public static boolean isPaymentCodePay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && (method.isAllinPayScan() || method.isUmpPayScan() || method.isSxfPayScan()
                || method.isLklPayScan() || method.isOCBCScan() || method.isHuiFuPayScan() || method.isFuiouScan());
    }

    /** The pay method is paid by the customer scanning the store's QR code (its pay channel "QR"). */
    public static boolean isQrPay(Integer code) {
        SdkCustomerPayMethod method = method(code);
        return method != null && "QR".equalsIgnoreCase(method.getPayChannel());
    }

    /**
     * The online pay method that takes the scanned customer pay code: a WeChat Pay code (18 digits
     * from 10 to 15) goes to the store's WeChat online method, an Alipay code (16 to 24 digits from
     * 25 to 30) to its Alipay one; null when the code is neither or the store has no such method.
     */
    public static SdkCustomerPayMethod getPayMethodByCode(String payCode) {
        String channel = null;
        if (payCode != null && payCode.matches("1[0-5]\\d{16}")) {
            channel = "wxpay";
        } else if (payCode != null && payCode.matches("(2[5-9]|30)\\d{14,22}")) {
            channel = "alipay";
        }
        if (channel == null) {
            return null;
        }
        for (SdkCustomerPayMethod method : RamStatic.customerPayMethods) {
            if (method.isOnlinePay() && channel.equalsIgnoreCase(method.getPayChannel())) {
                return method;
            }
        }
        return null;
    }

    /** The cart lines as the items of an online payment's bill. */
    public static List<AliPayProductItem> toAliPayItems(List<Product> products) {
        List<AliPayProductItem> items = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                items.add(new AliPayProductItem(product));
            }
        }
        return items;
    }

    /** What the customer's bill of an online payment names: the store. */
    public static String getBillInfo() {
        return RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany();
    }

    private static <T> void send(String path, Map<String, Object> params, Class<T> resultClass, String tag, RetryPolicy policy) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.putAll(params);
        ApiRequest<T> request = new ApiRequest<>(ApiConfig.buildUrl(path), body, resultClass, tag);
        request.setRetryPolicy(policy);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Cancels (refunds) the online payment made with the customer's pay code; the answer
     * (SdkOnlinePayCancelResult) comes on the bus under the tag.
     */
    public static void cancelOnlinePay(Integer payMethodCode, String authCode, BigDecimal amount, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", authCode);
        params.put("payMethodCode", payMethodCode);
        params.put("amount", amount);
        send("pos/v1/onlinePay/cancel", params, SdkOnlinePayCancelResult.class, tag, ApiRequest.cancelRetryPolicy());
    }

    /**
     * Waits for the customer to pay the order online: asks its pay state with the given wait
     * policy; the answer (SdkOnlinePayResult) comes on the bus under the tag.
     */
    public static void waitForUserPaying(String localOrderNo, String tag, RetryPolicy policy) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", localOrderNo);
        send("pos/v1/onlinePay/queryPayStatus", params, SdkOnlinePayResult.class, tag, policy);
    }

    /** Asks the pay state of the order paid with the pay method, as waitForUserPaying does. */
    public static void payWithMethod(String localOrderNo, SdkCustomerPayMethod payMethod, String tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", localOrderNo);
        params.put("payMethodCode", payMethod == null ? null : payMethod.getCode());
        send("pos/v1/onlinePay/queryPayStatus", params, SdkOnlinePayResult.class, tag, ApiRequest.initialWaitPolicy());
    }

    /**
     * Puts money on the member's balance, paid with the pay method (type 2: the change of a
     * payment kept as balance), with the guiders who served; the answer (the member after it,
     * SdkCustomer) comes on the bus under the tag.
     */
    public static void customerRecharge(List<SdkGuider> guiders, SdkCustomerPayMethod payMethod, SdkCustomer customer, BigDecimal value, int type, String tag) {
        List<Long> guiderUids = new ArrayList<>();
        if (guiders != null) {
            for (SdkGuider guider : guiders) {
                guiderUids.add(guider.getUid());
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("customerUid", customer.getUid());
        params.put("payMethodCode", payMethod == null ? null : payMethod.getCode());
        params.put("rechargeMoney", value);
        params.put("type", type);
        params.put("guiderUids", guiderUids);
        send("pos/v1/customer/recharge", params, SdkCustomer.class, tag, ApiRequest.paymentRetryPolicy());
    }

    /**
     * Asks the pay state of the order; the answer comes on the bus under the tag as the PayRequest
     * the receipt is saved with (the pay method's name and the pay channel's order number).
     */
    public static void payDirect(String localOrderNo, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("orderNo", localOrderNo);
        ApiRequest<SdkOnlinePayResult> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/onlinePay/queryPayStatus"), body,
                SdkOnlinePayResult.class, tag, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                SdkOnlinePayResult result = (SdkOnlinePayResult) respondData.getResult();
                if (result != null) {
                    PayRequest paid = new PayRequest();
                    SdkCustomerPayMethod method = method(result.getPaymentCode());
                    paid.payMethodName = method == null ? null : method.getName();
                    paid.orderNo = result.getExternalOrderNo();
                    respondData.setResult(paid);
                }
                BusProvider.getInstance().post(respondData);
            }

            @Override
            public void error(ApiRespondData respondData) {
                BusProvider.getInstance().post(respondData);
            }
        });
        request.setRetryPolicy(ApiRequest.initialWaitPolicy());
        ManagerApp.getRequestQueue().add(request);
    }
}
