/*
 * Robolectric tests for two payment-partner pages. The KPay test opens KPayActivity with a request
 * for 12.50 on order T100, then posts JSON callbacks over local HTTP to the port and path that
 * KPayHelper reports: a callback for another order leaves the screen open, and one naming T100
 * ends it with RESULT_OK and a KPayResponse carrying that callback's transaction number. The debt
 * test starts the cloud, hosts the subject selector in a bare FragmentActivity, waits for two
 * subjects to be listed and taps the second. The cloud field is shared with close, which stops it
 * only when a test started it.
 */
package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.quanerio.callback.KPayHelper;
import cloud.CloudServer;
import cn.valririo.www.http.pay.kpay.bean.KPayRequest;
import cn.valririo.www.http.pay.kpay.bean.KPayResponse;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay.KPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopPersonDebtSubjectSelector;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The KPay screen runs the callback server and hands back the terminal's payment of its order;
 * The debt pay's subject is picked from the store's subjects that the cloud lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPartnerPagesTest {

    /**
     * Set only by the debt-subject test and stays null in the KPay test, so close must null-check
     * it before stopping.
     */
    private CloudServer cloud;

    @After
    public void close() {
        StartFlow.closeScreens();
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void theKPayTerminalsCallbackForTheOrderPaysIt() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), KPayActivity.class);
        // T100 is the order number that a callback's outTradeNO must match for the screen to
        // accept it.
        intent.putExtra("KPayRequest", new KPayRequest(new SdkCustomerPayMethod(), new BigDecimal("12.50"), "T100"));
        ActivityController<KPayActivity> controller = Robolectric.buildActivity(KPayActivity.class, intent).setup();
        KPayActivity screen = controller.get();

        // This callback names order T999, not the screen's T100, so the screen must keep waiting
        // rather than finish.
        post(KPayHelper.INSTANCE.payCallbackUri(), "{\"transactionNo\":\"K1\",\"outTradeNO\":\"T999\"}");
        // Runs the main-looper work the callback queued, so the assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!screen.isFinishing());

        post(KPayHelper.INSTANCE.payCallbackUri(), "{\"transactionNo\":\"K2\",\"refNo\":\"R2\",\"outTradeNO\":\"T100\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The result intent carries the matching callback's data: transaction K2, not the ignored
        // K1.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        KPayResponse response = (KPayResponse) shadowOf(screen).getResultIntent().getSerializableExtra("KPayResponse");
        assertEquals("K2", response.getKPayQuery().getTransactionNo());
        controller.destroy();
    }

    /**
     * Posts one JSON body to the KPay callback server on the loopback address. Every callback,
     * even one for another order, must be answered with HTTP 200, or the test fails here.
     */
    private static void post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + KPayHelper.INSTANCE.port() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code is what sends the request and waits for the server's answer.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void theDebtSubjectIsPickedFromTheStoresSubjects() throws Exception {
        cloud = StartFlow.startCloud();
        StartFlow.home();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopPersonDebtSubjectSelector selector = new PopPersonDebtSubjectSelector();
        // A one-slot array, because the listener lambda can only capture an effectively final
        // variable.
        PersonDebtSubject[] picked = new PersonDebtSubject[1];
        selector.setOnSubjectSelectedListener(subject -> picked[0] = subject);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, selector).addToBackStack(null).commit();
        StartFlow.idle();
        ListView list = host.findViewById(cn.valririo.www.valririo_pos_android_new.sorting.R.id.list_lv);
        // The subjects arrive from the cloud asynchronously, so the list is polled for up to 10000
        // ms until it holds two rows.
        assertTrue(StartFlow.waitUntil(() -> list.getAdapter().getCount() == 2, 10000));

        // Clicks position 1, the second subject, using a freshly built row view for that position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        StartFlow.idle();
        assertEquals(2L, picked[0].getUid());
        assertEquals("Harbour Canteen", picked[0].getName());
    }
}
