package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.config.RamStatic;
import app.config2.PayUtils;
import cloud.OnlinePayArea;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.WaitOnlinePayScannerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import cn.valririo.www.vo.pay.PaymentPayResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * C2: the customer's WeChat pay code scanned on the pay-code screen picks the store's WeChat
 * online method, and the pay screen charges the amount due to it through the cloud, handing back
 * the paid result; a code of no wallet is refused and the screen comes back cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCodePayTest extends CashierCase {
    @After
    public void close() {
        RamStatic.customerPayMethods.clear();
    }

    private static Activity pay(String code, String orderNo) throws Exception {
        SdkCustomerPayMethod method = PayUtils.getPayMethodByCode(code);
        PaymentPayRequest request = new PaymentPayRequest(code, method == null ? RamStatic.customerPayMethods.get(0) : method,
                orderNo, new BigDecimal("36.50"), PayUtils.toAliPayItems(new ArrayList<>()), "1001");
        request.setBillInfo(PayUtils.getBillInfo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("paymentPayRequest", request);
        Activity screen = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        StartFlow.waitUntil(screen::isFinishing, 5000);
        return screen;
    }

    @Test
    public void aScannedWeChatCodePaysTheAmountDueThroughTheCloud() throws Exception {
        StartFlow.home();
        RamStatic.customerPayMethods.add(JsonUtil.fromJson("{\"code\":-2001,\"name\":\"WeChat Pay\",\"onlinePay\":true,\"payChannel\":\"wxpay\"}", SdkCustomerPayMethod.class));

        WaitOnlinePayScannerActivity scanner = Robolectric.buildActivity(WaitOnlinePayScannerActivity.class).setup().get();
        InputEvent scanned = new InputEvent();
        scanned.setType(7);
        scanned.setData("134567890123456789");
        BusProvider.getInstance().post(scanned);
        String code = shadowOf(scanner).getResultIntent().getStringExtra("code");
        assertEquals(-2001, (int) PayUtils.getPayMethodByCode(code).getCode());

        Activity paid = pay(code, "T5001");
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        PaymentPayResponse response = (PaymentPayResponse) shadowOf(paid).getResultIntent().getSerializableExtra("paymentPayResponse");
        assertEquals(1, response.getSdkOnlinePayResult().getPayStatus());
        assertEquals(0, new BigDecimal("36.50").compareTo((BigDecimal) cloud.area(OnlinePayArea.class).order("T5001").get("amount")));

        Activity refused = pay("99999", "T5002");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertTrue(((PaymentPayResponse) shadowOf(refused).getResultIntent().getSerializableExtra("paymentPayResponse")).getClearLocalPreOrder());
    }
}
