// Stand-in for the Alipay face-pay SDK and its face camera (a device, served by no registry): no
// device is attached, so preparing does nothing and a face payment fails at once.
package app.alipay;

import android.content.Context;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;

public final class AlipayFacePay {
    private AlipayFacePay() {
    }

    public static void prepare() {
    }

    public static void startFacePay(Context context, SdkCustomerPayMethod method, int screenIndex, FacePayCallBack callback, BigDecimal amount) {
        callback.payFail("Alipay face-pay device not attached");
    }

    public static void registerCallback(FacePayCallBack callback) {
    }
}
