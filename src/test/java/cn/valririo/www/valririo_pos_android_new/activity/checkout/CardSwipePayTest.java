package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.config.RamStatic;
import app.discount.SellingManager;
import cardpay.CardPayResult;
import cn.valririo.www.mo.PayScanRequest;
import cn.valririo.www.util.JsonUtil;
import payment.CardPayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

/**
 * C3: the card swipe screen asks the card-pay service for the amount of its PayScanRequest; a
 * card with enough balance pays it and the screen hands back "cardPaySuccess" (request 8668 of the
 * pay screen); a card short of balance fails and the screen closes without a result.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSwipePayTest {

    private static WaitSwingCardActivity open(String amount) {
        RamStatic.currentSale = new SellingManager();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitSwingCardActivity.class)
                .putExtra("PayScanRequest", JsonUtil.fromJson("{\"amount\":" + amount + "}", PayScanRequest.class));
        return Robolectric.buildActivity(WaitSwingCardActivity.class, intent).setup().get();
    }

    @Test
    public void aSwipedCardPaysTheAmountAskedAndAShortOneClosesWithoutResult() {
        CardPayService.getInstance().issue("6200001", new BigDecimal("50"));

        WaitSwingCardActivity paid = open("30.5");
        CardPayService.getInstance().present("6200001");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(paid);
        assertTrue(paid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CardPayResult result = (CardPayResult) shadow.getResultIntent().getSerializableExtra("cardPaySuccess");
        assertEquals("6200001", result.getCardNo());
        assertEquals(0, new BigDecimal("30.5").compareTo(result.getAmount()));

        WaitSwingCardActivity refused = open("30.5");
        CardPayService.getInstance().present("6200001");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }
}
