/*
 * Routes face payment to one of three providers, JD, WeChat or Alipay, based on flags on the pay
 * method. prepareAlipayFacePay warms up the Alipay module, startFacePay dispatches a charge and
 * releaseFacePay frees the WeChat and JD sides. The Alipay module receives a callback both through
 * registerFacePayCallback and directly in startFacePay.
 */
package app.payment;

import androidx.annotation.Nullable;

import cn.valririo.www.app.AppConfig;
import app.config.RamStatic;
import app.facepay.JdFacePay;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;
import cn.valririo.www.wxfacepay.WxApiHelper;
import cn.valririo.www.wxfacepay.WxFacePayCallBack;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import app.alipay.AlipayFacePay;

public class FacePayHelper {

    public static void prepareAlipayFacePay() {
        // equalsIgnoreCase returns false for a null appType, so only the named type, in any letter
        // case, skips preparation.
        if ("Adyen".equalsIgnoreCase(AppConfig.appType)) {
            return;
        }
        List<SdkCustomerPayMethod> customerPayMethods = RamStatic.customerPayMethods;
        if (CollectionUtil.isNotEmpty(customerPayMethods)) {
            for (SdkCustomerPayMethod method : customerPayMethods) {
                if (method.isAlipayFacePay()) {
                    AlipayFacePay.prepare();
                    // Stops at the first Alipay face-pay method, so prepare runs at most once per
                    // call however many such methods are configured.
                    break;
                }
            }
        }
    }

    public static void startFacePay(BigDecimal amount, SdkCustomerPayMethod method,
                                     String accountUid, FacePayCallBack callBack) {
        // The checks run in JD, WeChat, Alipay order, so a method flagged for several goes to the
        // first one. A method that matches none does nothing, and the callback is never called.
        if (method.isJdFacePay()) {
            JdFacePay.pay(amount, method, "1", callBack);
        } else if (method.isWxFacePay()) {
            // Of the WeChat events, only brushFaceSuccess and payFail are forwarded to the
            // caller's callback.
            WxApiHelper.goWxFacePay(true, amount, method, "1", new WxFacePayCallBack() {
                @Override
                public void goActivateDevice(HashMap map) {
                }

                @Override
                public void brushFaceSuccess(String result, @Nullable String errMsg) {
                    callBack.brushFaceSuccess(result, errMsg);
                }

                @Override
                public void payFail(String errMsg) {
                    callBack.payFail(errMsg);
                }

                @Override
                public void paySuccess(String transJson, String orderNo, String payType, String time) {

                }
            });
        } else if (method.isAlipayFacePay()) {
            AlipayFacePay.startFacePay(ManagerApp.getAppContext(), method, 1, callBack, amount);
        }
    }

    public static void releaseFacePay() {
        WxApiHelper.releaseWxpayface();
        JdFacePay.release();
    }

    public static void registerFacePayCallback(SdkCustomerPayMethod payMethod, FacePayCallBack callback) {
        AlipayFacePay.registerCallback(callback);
    }
}
