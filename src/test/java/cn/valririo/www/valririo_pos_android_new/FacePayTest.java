package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;

import app.config.RamStatic;
import app.facepay.JdFacePay;
import app.payment.FacePayHelper;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.wxfacepay.FacePayCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

/**
 * C9: a JD face payment starts the face-pay session, gets the merchant setup from the cloud's
 * /payment/faceInit and hands back the face pay code of this trade; WeChat face pay through the
 * same device sends the camera's raw data along.
 */
@RunWith(RobolectricTestRunner.class)
public class FacePayTest extends CashierCase {
    @After
    public void close() {
        JdFacePay.release();
        RamStatic.customerPayMethods.clear();
    }

    private static String pay(SdkCustomerPayMethod method) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        FacePayHelper.startFacePay(new BigDecimal("18.60"), method, null, new FacePayCallBack() {
            @Override
            public void brushFaceSuccess(String result, String errMsg) {
                outcome.set(result);
            }

            @Override
            public void payFail(String errMsg) {
                outcome.set("failed: " + errMsg);
            }
        });
        StartFlow.waitUntil(() -> outcome.get() != null, 5000);
        return outcome.get();
    }

    @Test
    public void aFacePaymentGetsTheFaceCodeOfItsTrade() throws Exception {
        StartFlow.home();
        SdkCustomerPayMethod jd = JsonUtil.fromJson("{\"code\":-1196,\"name\":\"JD face\",\"jdFacePay\":true}", SdkCustomerPayMethod.class);
        RamStatic.customerPayMethods.add(jd);
        String code = pay(jd);
        assertEquals("FACE" + RamStatic.currentSale.tradeNo, code);

        SdkCustomerPayMethod wx = JsonUtil.fromJson("{\"code\":-1197,\"name\":\"WX face\",\"jdFacePay\":true}", SdkCustomerPayMethod.class);
        code = pay(wx);
        assertEquals("FACE" + RamStatic.currentSale.tradeNo, code);
    }
}
