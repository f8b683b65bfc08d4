// Stand-in for the bridge to the WeChat face-pay SDK and its face camera (a device, served by no
// registry): no device is attached, so a face payment fails at once and the rest does nothing.
package cn.valririo.www.wxfacepay;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

public final class WxApiHelper {
    private WxApiHelper() {
    }

    public static void initWxpayface(FaceInitCallBack callback) {
        if (callback != null) {
            callback.error("WeChat face-pay device not attached");
        }
    }

    public static void goWxFacePay(boolean showAmount, BigDecimal amount, SdkCustomerPayMethod method, String screenIndex, WxFacePayCallBack callback) {
        callback.payFail("WeChat face-pay device not attached");
    }

    public static void updateWxpayfacePaySuccess() {
    }

    public static void updateWxpayfacePayError() {
    }

    public static void releaseWxpayface() {
    }
}
