/*
 * Runs a face payment through the FacePay bridge SDK. pay initializes the SDK if needed, and on
 * the WX path it first fetches raw data. It then posts to /payment/faceInit for merchant config,
 * passes that config to getFacePayCode, and reports either the face code or a failure message to
 * the FacePayCallBack. Two static fields hold shared state: faceInitialized, which is set by a
 * SUCCESS init reply and cleared by release, and payMethodCode, the method the SDK was last
 * initialized for. Paying with a different method releases the SDK first, so initialization runs
 * again with the matching faceType.
 */
package app.facepay;

import android.os.RemoteException;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.valririo_pos_android_new.sorting.R;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberFormatter;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FaceInitCallBack;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import com.jdpay.facepay.bridge.FacePay;
import com.jdpay.facepay.bridge.IFacePayCallback;

import app.http.ApiConfig;
import app.http.ApiRequest;

import app.http.HttpClient;
import app.http.ApiCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;

import cn.valririo.www.log.AppLogger;

import app.json.JsonParser;

import app.log.AppLog;

public class JdFacePay {

    /**
     * Static and shared by all callers; it is true only between a SUCCESS reply from initFacePay
     * and the next release, and pay uses it to skip re-initialization.
     */
    public static boolean faceInitialized = false;
    /**
     * Code passed to the last initFacePay2 call; it is written before the SDK call, so it holds
     * the new code even when that init then fails, and it is 0 until the first init.
     */
    public static int payMethodCode;

    /**
     * Example: after an init for code -1197, a pay with another code calls release, which clears
     * faceInitialized, so initFacePay2 runs again with faceType "JD"; release does nothing if the
     * SDK was never initialized.
     */
    public static void pay(final BigDecimal total, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        // payMethod is dereferenced directly here, so it must not be null even though isWxPay
        // tolerates null.
        if (payMethod.getCode() != payMethodCode) {
            release();
        }
        if (faceInitialized) {
            fetchRawData(total, payMethod, screenIndex, callback);
        } else {
            // Fetching starts only from the init success callback, so this path never calls
            // getWxpayfaceRawdata or getFacePayCode on an uninitialized SDK.
            initFacePay2(payMethod, new FaceInitCallBack() {
                @Override
                public void success() {
                    fetchRawData(total, payMethod, screenIndex, callback);
                }

                @Override
                public void error(String error) {
                    callback.payFail(error);
                }
            });
        }
    }

    /**
     * Only the WX path asks the SDK for rawdata before the backend call; every other method goes
     * straight to requestFacePayCode with null, which leaves metaInfo out of the request.
     */
    private static void fetchRawData(final BigDecimal total, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        if (isWxPay(payMethod)) {
            FacePay.getInstance().getWxpayfaceRawdata(new IFacePayCallback() {
                @Override
                public void onResponse(Map map) throws RemoteException {
                    //商户APP收到结果
                    // resultCode 为 SUCCESS 时获取结果
                    String resultCode = (String) map.get("return_code");
                    String resultMessage = (String) map.get("return_msg");
                    final String rawdata = (String) map.get("rawdata");
                    // Any return_code other than exactly "SUCCESS", including null, fails the
                    // payment with return_msg; a null or empty rawdata is not rejected here and
                    // just omits metaInfo.
                    if ("SUCCESS".equals(resultCode)) {
                        AppLogger.getInstance().log("京东刷脸 获取rawData成功：rawData = ", rawdata);
                        AppLog.debugTag("dbg---->", "获取rawData成功！");
                        requestFacePayCode(rawdata, total, payMethod, screenIndex, callback);
                    } else {
                        callback.payFail("京东刷脸 获取rawData失败：" + resultMessage);
                        AppLogger.getInstance().log("获取rawData失败：", JsonUtil.getGson().toJson(map));
                        AppLog.debugTag("dbg---->", "获取rawData失败！");
                    }
                }
            });
        } else {
            requestFacePayCode(null, total, payMethod, screenIndex, callback);
        }
    }

    //3.请求商户的支付凭证
    public static void requestFacePayCode(String rawData, final BigDecimal total, final SdkCustomerPayMethod payMethod, final String screenIndex, final FacePayCallBack callback) {
        final String url = ApiConfig.getUrl(ApiConfig.baseUrl, "/payment/faceInit");
        // Copies the shared common params, so the per-request keys added below never leak into
        // ApiConfig.commonParams.
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        if (StringUtils.isNotNullOrEmpty(rawData)) {
            map.put("metaInfo", rawData);
        }
        map.put("paymethodCode", payMethod.getCode());

        AppLogger.getInstance().log("京东刷脸 初始化请求/payment/faceInit：", JsonUtil.getGson().toJson(map));

        HttpClient.postRequest(url, null, ManagerApp.getAppContext(), map, null, null, ApiRequest.getRequestTag(), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                // A transport success still needs the response envelope to report success;
                // otherwise the else branch reports the server's error text.
                if (apiRespondData.isSuccess()) {
                    String json = apiRespondData.getRaw();
                    AppLogger.getInstance().log("京东刷脸 初始化/payment/faceInit 返回：", json);
                    // Reads the "result" node into FaceInit; a missing node or a missing jdConfig
                    // ends the flow before any SDK call.
                    FaceInit faceInit = JsonParser.parseObject(json, "result", FaceInit.class);
                    if (faceInit == null || faceInit.getJdConfig() == null) {
                        callback.payFail("/payment/faceInit接口错误:" + faceInit + "  JdConfig = "
                                + (faceInit == null ? null : faceInit.getJdConfig()));
                        return;
                    }
                    FaceInit.JdConfig jdConfig = faceInit.getJdConfig();
                    // merchantNo, authInfo and jdAppId are required on every path, and the first
                    // empty one stops the flow with a message naming that field.
                    if (StringUtils.isEmpty(jdConfig.getMerchantNo())) {
                        callback.payFail("/payment/faceInit接口错误：jdConfig.getMerchantNo()不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(jdConfig.getAuthInfo())) {
                        callback.payFail("/payment/faceInit接口错误：jdConfig.getAuthInfo()不能为空");
                        return;
                    }
                    if (StringUtils.isEmpty(jdConfig.getJdAppId())) {
                        callback.payFail("/payment/faceInit接口错误：jdConfig.getJdAppId()不能为空");
                        return;
                    }
                    AppLog.debug("dbg---->faceInit = " + faceInit.toString());
                    // This map shadows the backend request map; it carries only the SDK parameters
                    // for getFacePayCode.
                    final Map<String, Object> map = new HashMap<>();
                    if (isWxPay(payMethod)) {
                        // wxAppId and wxMchId are checked only on the WX path, while subAppId and
                        // subMchId are optional and added only when non-empty.
                        if (StringUtils.isEmpty(jdConfig.getWxAppId())) {
                            callback.payFail("/payment/faceInit接口错误：jdConfig.getWxAppId()不能为空");
                            return;
                        }
                        if (StringUtils.isEmpty(jdConfig.getWxMchId())) {
                            callback.payFail("/payment/faceInit接口错误：jdConfig.getWxMchId()不能为空");
                            return;
                        }
                        //微信人脸必填参数
                        map.put("wxAppId", jdConfig.getWxAppId());
                        map.put("wxMchId", jdConfig.getWxMchId());
                        //微信人脸定制参数
                        if (StringUtils.isNotNullOrEmpty(jdConfig.getSubAppId())) {
                            map.put("subAppId", jdConfig.getSubAppId());
                        }
                        if (StringUtils.isNotNullOrEmpty(jdConfig.getSubMchId())) {
                            map.put("subMchId", jdConfig.getSubMchId());
                        }
                    }

                    map.put("merchantNo", jdConfig.getMerchantNo());
                    // The default outShopId is the signed-in user's id as a string, and a
                    // non-empty outShopId from the config replaces it; RamStatic.sdkUser must be
                    // set.
                    String shopId = RamStatic.sdkUser.getUserId() + "";
                    if (StringUtils.isNotNullOrEmpty(jdConfig.getOutShopId())) {
                        shopId = jdConfig.getOutShopId();
                    }
                    map.put("outShopId", shopId);
                    map.put("authInfo", jdConfig.getAuthInfo());
                    map.put("screenIndex", screenIndex);
                    map.put("jdAppId", jdConfig.getJdAppId());
                    map.put("merchantType", "DLB_TYPE");

                    //京东定制参数
                    if (StringUtils.isNotNullOrEmpty(jdConfig.getBaitiaoPay())) {
                        map.put("baitiaoPay", jdConfig.getBaitiaoPay());
                    }
                    //京东定制参数
                    if (StringUtils.isNotNullOrEmpty(jdConfig.getBaitiaoSupportScan())) {
                        map.put("baitiaoSupportScan", jdConfig.getBaitiaoSupportScan());
                    }
                    //京东定制参数
                    if (StringUtils.isNotNullOrEmpty(jdConfig.getBaitiaoMarketingInfo())) {
                        map.put("baitiaoMarketingInfo", jdConfig.getBaitiaoMarketingInfo());
                    }

                    // A fresh trade number goes into the current sale before the SDK call, so the
                    // sale keeps it even if the face payment fails, and each retry gets a new one;
                    // RamStatic.currentSale must be set.
                    RamStatic.currentSale.tradeNo = NumberFormatter.generateUid();
                    map.put("outTradeNo", "" + RamStatic.currentSale.tradeNo);
                    // Scales the total by CENT_MULTIPLIER and rounds half-even to a whole number.
                    // For example, a product of 1234.5 becomes 1234 and 1235.5 becomes 1236. The
                    // result is sent as a string.
                    int amount = total.multiply(NumberFormatter.CENT_MULTIPLIER).setScale(0, BigDecimal.ROUND_HALF_EVEN).intValue();
                    map.put("amount", "" + amount);

                    AppLogger.getInstance().log("京东刷脸 getFacePayCode发起请求：", JsonUtil.getGson().toJson(map));
                    //4.调用SDK接口获取支付凭证，通过callback获取返回结果
                    FacePay.getInstance().getFacePayCode(map, new IFacePayCallback() {
                        @Override
                        public void onResponse(Map map) {
                            //商户APP收到结果
                            AppLog.debugTag("dbg---->", "商户APP收到结果");
                            String resultCode = (String) map.get("return_code");
                            String resultMessage = (String) map.get("return_msg");
                            String payCode = (String) map.get("face_code");
                            String wxopenId = (String) map.get("openid");
                            // resultCode 为 SUCCESS 时获取结果
                            if ("SUCCESS".equals(resultCode)) {
                                AppLog.debugTag("dbg---->", "获取人脸支付凭证成功");
                                if (payCode != null) {
                                    callback.brushFaceSuccess(payCode, null);
                                } else {
                                    //收银提示：支付失败
                                    callback.payFail("获取人脸支付凭证失败 payCode = null resultMessage = " + resultMessage);
                                }
                            } else {
                                AppLogger.getInstance().log("京东刷脸 getFacePayCode返回结果：resultCode = ", resultCode, " resultMessage = ", resultMessage);
                                callback.payFail("获取人脸支付凭证失败，resultCode =" + resultCode + " resultMessage = " + resultMessage);
                            }
                        }
                    });

                } else {
                    // Both the reported text and the log's second value come from
                    // getAllErrorMessage; an empty text falls back to the face_init_error string
                    // resource.
                    String errorMessage = apiRespondData.getAllErrorMessage();
                    AppLogger.getInstance().log("/payment/faceInit 请求失败：getAllErrorMessage=", apiRespondData.getAllErrorMessage(), " ,getVolleyErrorMessage =", errorMessage);
                    if (StringUtils.isEmpty(errorMessage)) {
                        errorMessage = ManagerApp.getAppContext().getString(R.string.face_init_error);
                    }
                    callback.payFail(errorMessage);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // Transport-level failures report the Volley error text, with the same
                // string-resource fallback when it is empty.
                String volleyErrorMessage = apiRespondData.getVolleyErrorMessage();
                AppLogger.getInstance().log("/payment/faceInit 请求失败：getAllErrorMessage=", apiRespondData.getAllErrorMessage(), " ,getVolleyErrorMessage =", volleyErrorMessage);
                if (StringUtils.isEmpty(volleyErrorMessage)) {
                    volleyErrorMessage = ManagerApp.getAppContext().getString(R.string.face_init_error);
                }
                callback.payFail(volleyErrorMessage);
            }
        });

    }

    /**
     * Initializes the SDK only if at least one configured customer pay method reports isJdFacePay.
     * An empty list or no match ends in callback.error. Otherwise initFacePay is called with
     * faceType "WX" for the WX path and "JD" for everything else. callback may be null, and every
     * report checks it.
     */
    public static void initFacePay2(final SdkCustomerPayMethod payMethod, final FaceInitCallBack callback) {
        List<SdkCustomerPayMethod> sdkCustomerPayMethods = RamStatic.customerPayMethods;
        boolean isJdPay = false;
        if (ListUtil.isNotEmpty(sdkCustomerPayMethods)) {
            for (SdkCustomerPayMethod sdkCustomerPayMethod : sdkCustomerPayMethods) {
                if (sdkCustomerPayMethod.isJdFacePay()) {
                    isJdPay = true;
                    break;
                }
            }
        } else {
            if (callback != null) {
                callback.error("该账号未配置京东刷脸");
            }
            return;
        }
        if (!isJdPay) {
            if (callback != null) {
                callback.error("该账号未配置京东刷脸");
            }
            return;
        }

        try {
            String faceType = "JD";
            if (isWxPay(payMethod)) {
                faceType = "WX";
            }
            // pay compares the next method against this code to decide whether to release first.
            payMethodCode = payMethod.getCode();
            //1.配置SDK所需数据
            Map<String, String> map = new HashMap<>();
            map.put("faceType", faceType);
            AppLogger.getInstance().log("京东刷脸 initFacePay发起请求：faceType = ", faceType);
            //2.初始化
            FacePay.getInstance().initFacePay(ManagerApp.getAppContext(), map, new IFacePayCallback() {
                @Override
                public void onResponse(Map map) throws RemoteException {
                    //商户APP接收到初始化返回的消息
                    AppLog.debugTag("dbg---->", "商户APP收到初始化返回的消息");
                    String initResultCode = (String) map.get("return_code");
                    String initResultMessage = (String) map.get("return_msg");
                    // Only an exact "SUCCESS" sets faceInitialized; on failure the flag stays
                    // false, so the next pay tries to initialize again.
                    if (StringUtils.isNotNullOrEmpty(initResultCode) && "SUCCESS".equals(initResultCode)) {
                        //初始化成功
                        AppLogger.getInstance().log("FacePay.getInstance().initFacePay 成功：", JsonUtil.getGson().toJson(map));
                        AppLog.debugTag("dbg---->", "初始化成功");
                        faceInitialized = true;
                        if (callback != null) {
                            callback.success();
                        }
                    } else {
                        //初始化失败
                        AppLog.debugTag("dbg---->", "初始化失败");
                        AppLogger.getInstance().log("京东刷脸 initFacePay 失败：", JsonUtil.getGson().toJson(map));
                        if (callback != null) {
                            callback.error("初始化失败" + initResultMessage);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.error("请先安装京东刷脸apk" + e.toString());
            }
        }
    }

    /**
     * Clears the flag before calling releaseFacePay with keepCamera "no", and calls the SDK only
     * when initialized, so a second call does nothing; payMethodCode is left unchanged.
     */
    public static void release() {
        if (faceInitialized) {
            faceInitialized = false;
            Map<String, String> map = new HashMap<>();
            map.put("keepCamera", "no");
            FacePay.getInstance().releaseFacePay(ManagerApp.getAppContext(), map);
        }
    }

    /**
     * A null method returns false; otherwise only code -1197 selects the WX path, which means
     * faceType "WX", the rawdata fetch and the wx parameters in requestFacePayCode.
     */
    public static boolean isWxPay(SdkCustomerPayMethod payMethod) {
        if (payMethod == null) {
            return false;
        }
        return payMethod.getCode() == -1197;
    }
}
